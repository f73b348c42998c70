// Stand-in for the ads consent library's ConsentStatus. It never serves an ad and has no network.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
