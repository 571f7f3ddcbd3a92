/*
 * Seeds five onboarding pages into Firestore in reverse order and starts a local NewsletterServer
 * for each test, stopping it and signing the user out afterwards. The tests walk MainActivity into
 * OnboardingActivity, check the page order, the newsletter subscription and the finish, and check
 * that a second start skips onboarding. They also cover invalid-email handling, the
 * notification-permission check, the two permission cards and the size of the next button's icon.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowCircleRight
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.activity.MainActivity
import com.fenvorio.android.activity.OnboardingActivity
import com.fenvorio.android.eventually
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.ui.components.CustomProgressIndicatorButton
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.viewModels.MainViewModel
import com.fenvorio.android.viewModels.OnboardingViewModel
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.sun.net.httpserver.HttpServer
import local.NewsletterServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// A tall screen, so that every page fits without scrolling.
@Config(qualifiers = "w411dp-h1400dp")
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * A new test instance starts its own server; stop() shuts it down after each test.
     */
    private val server = startService()
    /**
     * The list position gives each page its "order" value: welcome is 0 and
     * bring_your_bible_experience is 4.
     */
    private val pages = listOf("welcome", "unlock_full_experience", "newsletter_registration", "devotions_unlimited",
        "bring_your_bible_experience")

    init {
        // Stored out of order: the pages come in the order of their "order" field.
        pages.withIndex().reversed().forEach { (i, id) ->
            Firebase.firestore.collection("onboarding").document(id)
                .set(mapOf("title" to "Title of $id", "description" to "About $id", "order" to i.toLong()))
        }
    }

    @After
    fun stop() {
        server.stop(0)
        SalemAuth.getInstance(app).user = null
    }

    /**
     * runCatching turns a failed display assertion into false, so eventually keeps retrying until
     * the title shows.
     */
    private fun showsPage(id: String) = compose.eventually { runCatching { compose.onNodeWithText("Title of $id").assertIsDisplayed() }.isSuccess }
    private fun next() = compose.onNodeWithContentDescription(app.getString(R.string.next)).performClick()
    /**
     * onNode expects exactly one text field on the page and fails otherwise.
     */
    private fun subscribe(email: String) {
        compose.onNode(hasSetTextAction()).performTextInput(email)
        compose.onNode(hasText(app.getString(R.string.on_boarding_newsletter_subscription_button)) and hasClickAction()).performClick()
    }
    /**
     * Looks in the server's recorded subscriptions for one with this email.
     */
    private fun subscribed(email: String) = NewsletterServer.subscriptions.any { it["emailAddress"] == email }

    @Test
    fun firstStartShowsThePagesInOrderThenTheNextStartGoesStraightToTheFeed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // On a first start, MainActivity asks for OnboardingActivity for a result; the same intent
        // then launches it.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(OnboardingActivity::class.java.name, request.component!!.className)
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, request).setup().get()

        showsPage("welcome")
        next()
        showsPage("unlock_full_experience")
        next()
        showsPage("newsletter_registration")
        subscribe("flow@example.com")
        // A subscription the service holds moves on to the next page by itself.
        showsPage("devotions_unlimited")
        assertTrue(subscribed("flow@example.com"))
        // The "no thanks" tap on devotions_unlimited is what moves on to the last page.
        compose.onNode(hasText(app.getString(R.string.no_thanks_sub_button)) and hasClickAction()).performClick()
        showsPage("bring_your_bible_experience")
        // What a sign-in on this page stores (AuthenticationScreenTest signs in through the form).
        SalemAuth.getInstance(app).user = SalemUserModel("ann@example.com", "Ann", "Lee", userDocId = "allpass-1001")
        compose.onNode(hasText("Continue") and hasClickAction()).performClick()
        // Waits until the Continue tap has finished the onboarding activity.
        compose.eventually { onboarding.isFinishing }

        assertTrue(Preferences.getBoolean(app, "did_show_onboarding"))
        // Delivers the onboarding result back to MainActivity; the checks after this read what it
        // did with it.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertFalse(FirebaseInAppMessaging.getInstance().areMessagesSuppressed())
        assertEquals("ann@example.com",
            ViewModelProvider(main, MainViewModel.Factory(app))[MainViewModel::class.java].currentUser.value?.emailAddress)
        val nextStart = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With did_show_onboarding stored, a second start asks for no onboarding.
        assertNull(shadowOf(nextStart).nextStartedActivityForResult)
    }

    @Test
    fun anInvalidEmailShowsTheEmailErrorAndSubscribesNothing() {
        Robolectric.buildActivity(OnboardingActivity::class.java).setup()
        showsPage("welcome")
        next()
        next()
        showsPage("newsletter_registration")
        // Welcome plus two next taps lands on the newsletter page, where an invalid email shows
        // the error toast, adds no subscription and stays put.
        subscribe("not-an-email")
        compose.eventually { ShadowToast.getTextOfLatestToast() == app.getString(R.string.on_boarding_email_error) }
        assertFalse(subscribed("not-an-email"))
        showsPage("newsletter_registration")
    }

    @Test
    fun notificationsCountAsEnabledOnlyOnceThePermissionIsGranted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val viewModel = OnboardingViewModel(app)
        // The looper is idled after each check, before the value is read; it is false before the
        // grant and true after it.
        viewModel.checkNotificationPermissions(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(viewModel.notificationsEnabled.value!!)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        viewModel.checkNotificationPermissions(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.notificationsEnabled.value!!)
    }

    @Test
    fun eachPermissionCardAsksOncePerTap() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        showsPage("welcome")
        next()
        showsPage("unlock_full_experience")
        // Two cards share this button text; index 0 asks for notifications and index 1 opens the
        // alarm settings.
        val cards = compose.onAllNodes(hasText(app.getString(R.string.on_boarding_notification_permission_button)) and hasClickAction())
        // Each tap idles both the main looper and Compose, so its request or started activity is
        // recorded before the next check.
        fun tap(card: Int) { cards[card].performClick(); shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle() }

        tap(0)
        val asked = shadowOf(onboarding).lastRequestedPermission
        tap(1)
        // The alarm tap recomposes the screen, which does not ask for notifications again.
        assertTrue(asked === shadowOf(onboarding).lastRequestedPermission)
        tap(0)
        // Nor does the second notification tap open the alarm settings again.
        val alarmPages = generateSequence { shadowOf(app).nextStartedActivity }.count { it.action == Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM }
        assertEquals(1, alarmPages)
    }

    @Test
    fun theNextButtonsIconKeepsItsSizeWhateverTheButtonsModifier() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CustomProgressIndicatorButton(Modifier.size(100.dp), 1f, 5, "Go on", Icons.Filled.ArrowCircleRight) {}
        }
        // Although the button's modifier is 100dp, the icon stays 48dp wide.
        compose.onNodeWithContentDescription("Go on").assertWidthIsEqualTo(48.dp)
    }

    /** Another build on this machine may hold the service's port for a moment. */
    private fun startService(): HttpServer {
        // Up to 50 tries, 100 ms apart; the return inside runCatching leaves startService as soon
        // as one start succeeds.
        repeat(50) {
            runCatching { return NewsletterServer.start() }
            Thread.sleep(100)
        }
        // A final try outside runCatching lets its exception fail the test.
        return NewsletterServer.start()
    }
}
