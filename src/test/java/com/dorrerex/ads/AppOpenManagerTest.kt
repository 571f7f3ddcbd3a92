/*
 * Checks that an app-open manager started with showFromLaunch waits for the first activity to
 * reach the foreground. It then fetches an ad, shows it, tells the listener it is ready and later
 * closed, and logs the showed analytics event.
 */
package com.dorrerex.ads

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.startup.InitializationProvider
import com.google.android.gms.ads.AdError
import com.google.firebase.analytics.FirebaseAnalytics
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
class AppOpenManagerTest {

    @Test
    fun showFromLaunchShowsTheFirstLoadedAdOnTheStartingActivity() {
        val app = RuntimeEnvironment.getApplication()
        // What the manifest's androidx.startup provider does on a device (Robolectric starts no providers).
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val heard = mutableListOf<String>()
        AppOpenManager.getInstance(app, "launch-unit").showFromLaunch(object : AppOpenManager.UiListener {
            override fun onAdReadyToShow() { heard += "ready" }
            override fun onAdClosed() { heard += "closed" }
            override fun onAdError(adError: AdError) { heard += "error" }
        })
        // The process comes to the foreground: no ad yet, so one is fetched and shown once loaded.
        Robolectric.buildActivity(Activity::class.java).setup()
        // Runs the lifecycle, load and show callbacks queued on the main looper; without this the
        // listener would have heard nothing yet.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue("ready" in heard)
        // The closing callback must be the last one heard, so nothing may arrive after the ad is
        // dismissed.
        assertEquals("closed", heard.last())
        assertTrue(FirebaseAnalytics.getInstance(app).events.any { it.name == "Ad_AppOpenAd_Showed_Fs" })
    }
}
