package helper

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/** Shows the banner once an ad has loaded and hides it when loading fails. */
class AdEventListener(context: Context, private val adView: AdView) : AdListener() {

    override fun onAdLoaded() {
        adView.visibility = View.VISIBLE
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        adView.visibility = View.GONE
    }
}
