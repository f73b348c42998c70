// Stand-in for the ads consent library's ConsentInfoUpdateListener. It never serves an ad and has
// no network.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
