package helper

import android.content.Context

/** Holds the interstitial ad unit for the screen that shows it; nothing shows one yet. */
class InterstitialHelper(private val context: Context, private val adUnitId: String)
