package helper

import android.content.Context
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

/**
 * Asks the consent SDK for the user's ad consent and tells each listener, so a screen can request
 * personalised or non-personalised ads.
 */
class ConsentHelper private constructor(private val context: Context) : ConsentInfoUpdateListener {

    interface ConsentListener {
        fun onConsentStatusChanged(status: ConsentStatus)
    }

    private val listeners = mutableListOf<ConsentListener>()

    fun addConsentListener(listener: ConsentListener) {
        listeners.add(listener)
    }

    fun requestConsentInfo() {
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(arrayOf(), this)
    }

    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        listeners.forEach { it.onConsentStatusChanged(consentStatus) }
    }

    /** Without an answer, the status last known locally stands. */
    override fun onFailedToUpdateConsentInfo(reason: String) {
        onConsentInfoUpdated(ConsentInformation.getInstance(context).consentStatus)
    }

    companion object {
        /** Each screen gets its own helper, so no listener outlives its screen. */
        @JvmStatic
        fun getInstance(context: Context) = ConsentHelper(context.applicationContext)
    }
}
