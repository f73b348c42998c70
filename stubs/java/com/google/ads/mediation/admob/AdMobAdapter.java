// Stand-in for the ads SDK's AdMobAdapter: an empty class, used only as the key of an
// AdRequest's network extras bundle. It never serves an ad and has no network.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
