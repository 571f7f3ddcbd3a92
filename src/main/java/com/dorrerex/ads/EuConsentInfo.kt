package com.dorrerex.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Wraps the UMP consent flow for EU regulation. Build it with [initialize], or with
 * [initializeForDebug] to be treated as a test device in the EEA, then call [setupEuRegulationAds]
 * from an Activity context.
 */
class EuConsentInfo private constructor(
    private val context: Context,
    private val debugHashId: String?
) {

    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    /**
     * Updates the consent status and shows the consent form when one is required. Once the form is
     * dismissed, [onShowAds] runs when ads may be requested and [onStopAds] otherwise. [onError]
     * runs alone when the update or the form fails, or when the context is not an Activity.
     */
    fun setupEuRegulationAds(onShowAds: () -> Unit, onStopAds: () -> Unit, onError: () -> Unit) {
        val activity = context as? Activity ?: return onError()
        val parameters = ConsentRequestParameters.Builder()
        if (debugHashId != null) {
            parameters.setConsentDebugSettings(
                ConsentDebugSettings.Builder(context)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(debugHashId)
                    .build()
            )
        }
        consentInformation.requestConsentInfoUpdate(activity, parameters.build(), {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                when {
                    formError != null -> onError()
                    consentInformation.canRequestAds() -> onShowAds()
                    else -> onStopAds()
                }
            }
        }, {
            onError()
        })
    }

    /** True when the user must be able to reopen the consent choices (the Settings row). */
    fun requiresPrivacyOptions(): Boolean =
        consentInformation.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener)
    }

    companion object {
        @JvmStatic
        fun initialize(context: Context): EuConsentInfo = EuConsentInfo(context, null)

        @JvmStatic
        fun initializeForDebug(context: Context, debugHashId: String): EuConsentInfo =
            EuConsentInfo(context, debugHashId)

        /** Whether the stored consent lets ads be requested now. */
        @JvmStatic
        fun canDisplayAds(context: Context): Boolean =
            UserMessagingPlatform.getConsentInformation(context).canRequestAds()
    }
}
