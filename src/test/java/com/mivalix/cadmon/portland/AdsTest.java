/*
 * Checks MainActivity's banner under Robolectric. Each case stores a consent status, clears the
 * map fragment's static reference, starts the activity and drains the main looper. It then reads
 * the banner's last ad request or its visibility. bannerRequest starts a new activity each call,
 * so one test compares three statuses.
 */
package com.mivalix.cadmon.portland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivalix.cadmon.portland.view.MainActivity;

import app.map.CadmonMapFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the banner follows the consent status, and a banner without an ad is hidden. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void onlyNonPersonalizedConsentAsksForNonPersonalizedAds() {
        // AdMob reads an npa extra of "1" in the AdMobAdapter bundle as a request for
        // non-personalized ads.
        assertEquals("1", bannerRequest(ConsentStatus.NON_PERSONALIZED)
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // Personalized and unknown consent must send no AdMobAdapter extras at all, not an npa of
        // "0".
        assertNull(bannerRequest(ConsentStatus.PERSONALIZED).getNetworkExtrasBundle(AdMobAdapter.class));
        assertNull(bannerRequest(ConsentStatus.UNKNOWN).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void failedLoadHidesTheBanner() {
        AdView banner = startMain(ConsentStatus.PERSONALIZED); // shown by the layout until the load fails
        shadowOf(Looper.getMainLooper()).idle(); // the ads stand-in answers every load: no fill
        assertEquals(View.GONE, banner.getVisibility());
    }

    private static AdRequest bannerRequest(ConsentStatus status) {
        AdView banner = startMain(status);
        // Idling runs the load the activity posted, so getLastAdRequest sees it.
        shadowOf(Looper.getMainLooper()).idle();
        return banner.getLastAdRequest();
    }

    private static AdView startMain(ConsentStatus status) {
        // Set before the activity is built, since the request is made during startup.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
        // Reset before each build, since bannerRequest builds several activities within one test.
        CadmonMapFragment.setInstanceRef(null);
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.mainAdView);
    }
}
