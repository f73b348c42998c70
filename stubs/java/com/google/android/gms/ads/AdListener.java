// Stand-in for the ads SDK's AdListener: the two callbacks the app overrides. It never serves an
// ad and has no network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
