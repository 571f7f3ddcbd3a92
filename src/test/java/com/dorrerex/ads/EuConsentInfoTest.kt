/*
 * Runs the EU consent flow in Robolectric. From an Activity, setup must report exactly one "show",
 * allow ads, require privacy options and close the options form without an error. From the bare
 * Application context, setup must report only "error".
 */
package com.dorrerex.ads

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.dorrerex.ads.helpers.EuConsentInfoListener
import com.dorrerex.ads.helpers.setEuConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EuConsentInfoTest {

    @Test
    fun consentFlowShowsAdsAndOffersPrivacyOptions() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val outcomes = mutableListOf<String>()
        val consent = setEuConsentManager(activity, listener = object : EuConsentInfoListener {
            override fun onShowAds() { outcomes += "show" }
            override fun onStopAds() { outcomes += "stop" }
            override fun onError() { outcomes += "error" }
        })
        // The consent outcome is delivered through the main looper, so the list stays empty until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show"), outcomes)
        assertTrue(EuConsentInfo.canDisplayAds(activity.application))

        assertTrue(consent.requiresPrivacyOptions())
        var dismissed = false
        // dismissed turns true only if the callback gets a null form error.
        consent.showPrivacyOptionsForm(activity) { formError -> dismissed = formError == null }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dismissed)
    }

    @Test
    fun aContextThatIsNotAnActivityReportsAnError() {
        val outcomes = mutableListOf<String>()
        EuConsentInfo.initialize(RuntimeEnvironment.getApplication())
            .setupEuRegulationAds(
                onShowAds = { outcomes += "show" },
                onStopAds = { outcomes += "stop" },
                onError = { outcomes += "error" },
            )
        shadowOf(Looper.getMainLooper()).idle()
        // An exact list, so "show" or "stop" arriving alongside the error also fails the test.
        assertEquals(listOf("error"), outcomes)
    }
}
