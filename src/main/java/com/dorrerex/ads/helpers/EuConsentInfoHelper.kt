package com.dorrerex.ads.helpers

import android.content.Context
import com.dorrerex.ads.EuConsentInfo

/**
 * Initializes the EU consent manager (in debug mode when [debugHashId] is given)
 * and forwards its show, stop and error callbacks to [listener].
 */
@JvmOverloads
fun setEuConsentManager(
    context: Context,
    debugHashId: String? = null,
    listener: EuConsentInfoListener
): EuConsentInfo {
    // Debug mode is chosen only by a non-null id, so an empty string still selects
    // initializeForDebug.
    val consentManager = if (debugHashId == null) {
        EuConsentInfo.initialize(context)
    } else {
        EuConsentInfo.initializeForDebug(context, debugHashId)
    }

    // Each callback is forwarded one-to-one to the listener.
    consentManager.setupEuRegulationAds(
        onShowAds = {
            listener.onShowAds()
        },
        onStopAds = {
            listener.onStopAds()
        },
        onError = {
            listener.onError()
        }
    )
    // Returned so the caller can hold the configured manager.
    return consentManager
}
