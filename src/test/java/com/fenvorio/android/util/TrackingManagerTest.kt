/*
 * Tests when screen entries lead to the interstitial. For a user who is not unlimited,
 * TrackingManager counts entries in the DISPLAY_INTERSTITIAL_COUNT preference and starts
 * AdsActivity on the sixth. An unlimited user is never counted. With no network, the launch is
 * skipped without counting, and AdsActivity itself cancels with a toast. The user is set straight
 * on the SalemAuth singleton and cleared after each test.
 */
package com.fenvorio.android.util

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.dorrerex.ads.AdsActivity
import com.dorrerex.ads.InterstitialHelper
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.ui.screens.HumorScreen
import com.fenvorio.android.ui.screens.TriviaScreen
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TrackingManagerTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * Drains the main looper and then Compose, so work posted by either has run before a test
     * reads the started activities.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    private fun signIn(uid: String, unlimited: Boolean) {
        SalemAuth.getInstance(app).user =
            SalemUserModel("$uid@example.com", "Ann", "Lee", isUnlimited = unlimited, userDocId = uid)
    }

    @After
    fun signOut() {
        // SalemAuth is a singleton, so without this the next test would start with the previous
        // user.
        SalemAuth.getInstance(app).user = null
    }

    @Test
    fun aFreeUserGetsTheInterstitialOnTheSixthScreenEntryAndReturnsToTheScreen() {
        signIn("ads-free", unlimited = false)
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Each setContent is one screen entry, Trivia and Humor in turn.
        val started = (1..7).map { entry ->
            host.setContent { if (entry % 2 == 0) HumorScreen(day = 1, onBack = {}) else TriviaScreen(day = 1, onBack = {}) }
            idle()
            // Returns and removes the next recorded launch, or null if there is none, so each
            // entry sees only its own.
            shadowOf(host).nextStartedActivity
        }
        // Entries one to five start nothing, the sixth starts the ad, and the seventh again starts
        // nothing.
        assertEquals(listOf(false, false, false, false, false, true, false), started.map { it != null })
        val interstitial = started[5]!!
        assertEquals(AdsActivity::class.java.name, interstitial.component!!.className)

        // While another ad runs, a launch is turned away and leaves the running flag to that one.
        InterstitialHelper.getInstance().setAdInstanceRunning(true)
        // setup() then destroy() takes the turned-away instance through its whole lifecycle,
        // teardown included, before the flag is checked.
        Robolectric.buildActivity(AdsActivity::class.java, interstitial).setup().destroy()
        assertTrue(InterstitialHelper.getInstance().isAdInstanceRunning())
        // Cleared by hand so the launch below is not turned away as well.
        InterstitialHelper.getInstance().setAdInstanceRunning(false)

        val ad = Robolectric.buildActivity(AdsActivity::class.java, interstitial).setup().get()
        // Lets the posted ad callbacks run; afterwards the ad has been shown and dismissed, and
        // the activity has finished.
        idle()
        assertTrue(ad.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(ad).resultCode)
        assertEquals(listOf("Ad_Interstitial_Showed_Fs", "Ad_Interstitial_Impression", "Ad_Interstitial_Dismissed_Fs"),
            FirebaseAnalytics.getInstance(app).events.map { it.name }.takeLast(3))
        // Firebase's event-name rules, which the screens' names (Screen_Humor_Detail, ...) must fit.
        assertTrue(FirebaseAnalytics.getInstance(app).events.all { it.name.matches(Regex("[A-Za-z][A-Za-z0-9_]{0,39}")) })
    }

    @Test
    fun anUnlimitedUserNeverGetsTheInterstitial() {
        signIn("ads-unlimited", unlimited = true)
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Calling TrackingManager directly counts as a screen entry without composing a screen.
        repeat(7) { TrackingManager.checkAndShowInterstitial(screen) }
        assertNull(shadowOf(screen).nextStartedActivity)
        // Zero, not seven: an unlimited user's entries are not counted at all.
        assertEquals(0, Preferences.getInteger(app, "DISPLAY_INTERSTITIAL_COUNT"))
    }

    @Test
    fun offlineNoInterstitialStartsAndAdsActivityCancelsWithItsToast() {
        signIn("ads-offline", unlimited = false)
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Five entries bring the count to 5, so the next entry is the one that would launch the
        // ad.
        repeat(5) { TrackingManager.checkAndShowInterstitial(screen) }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetworkInfo
        // No active network stands for being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        TrackingManager.checkAndShowInterstitial(screen)
        assertNull(shadowOf(screen).nextStartedActivity)
        // Still 5: the entry missed offline is not counted, so the next entry online is again the
        // sixth and launches the ad.
        assertEquals(5, Preferences.getInteger(app, "DISPLAY_INTERSTITIAL_COUNT"))
        val ad = Robolectric.buildActivity(AdsActivity::class.java, Intent(app, AdsActivity::class.java)
            .putExtra(AdsActivity.AD_UNIT_EXTRA, app.getString(R.string.interstitial_main_unit_id))).setup().get()
        assertTrue(ad.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ad).resultCode)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())

        // Back online, the next entry tries again.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        TrackingManager.checkAndShowInterstitial(screen)
        assertEquals(AdsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
