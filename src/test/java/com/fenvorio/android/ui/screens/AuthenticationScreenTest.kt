/*
 * Drives AuthenticationScreen and ProfileScreen against a local account server and Firestore,
 * through the same AuthenticationViewModel that the assertions read. The tests cover sign-up from
 * the form, sign-in with a wrong and then a right password, a forgotten-password reset followed by
 * sign-in, and saving a profile and changing the password. Asynchronous results are awaited with
 * compose.eventually. A test ends with the property cleared, the server stopped and both the app
 * user and Firebase auth signed out, so each test starts signed out.
 */
package com.fenvorio.android.ui.screens

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.activity.SplashActivity
import com.fenvorio.android.eventually
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.networking.RemoteApi
import com.fenvorio.android.networking.buildApiService
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.viewModels.AuthenticationViewModel
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import local.AccountServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// A tall screen, so that the forms fit without scrolling.
@Config(qualifiers = "w411dp-h1400dp")
@RunWith(RobolectricTestRunner::class)
class AuthenticationScreenTest {
    // aapt merges no library manifests, so the compose rule's host activity is registered here.
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        // Registers the compose rule's host activity before that rule, order 1, launches it.
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()
    private val server = AccountServer.start(0)
    /**
     * As in AccountServiceTest, the property is set before buildApiService, so the rebuilt
     * remoteApi talks to this test's server.
     */
    private val app = (RuntimeEnvironment.getApplication() as App).apply {
        System.setProperty("allpass.base.url", "http://127.0.0.1:${server.address.port}/api/")
        remoteApi = RemoteApi(buildApiService(this))
    }
    /**
     * The shared SalemAuth instance; stop() resets its user and Firebase session after each test.
     */
    private val salemAuth = SalemAuth.getInstance(app)
    private val viewModel = AuthenticationViewModel(app)

    @After
    fun stop() {
        System.clearProperty("allpass.base.url")
        server.stop(0)
        // Both the app-level user and the Firebase session are cleared; one without the other
        // would leave the next test partly signed in.
        salemAuth.user = null
        salemAuth.auth.signOut()
    }

    private fun text(id: Int) = app.getString(id)
    /**
     * Queried again on every call, because the set of text fields changes as the screen switches
     * forms.
     */
    private fun fields(): SemanticsNodeInteractionCollection = compose.onAllNodes(hasSetTextAction())
    private fun click(label: String) = compose.onNode(hasText(label) and hasClickAction()).performClick()
    /**
     * Creates the account directly on the service, so the sign-in tests never pass through the
     * sign-up form.
     */
    private fun signUpOnTheService() = runBlocking { app.remoteApi.signUpJwt("ann@example.com", "secret", "Ann", "Lee", "127.0.0.1", "app") }

    /**
     * The tests pass 1001 before filling the five-field sign-up form and 1000 before signing in.
     */
    private fun show(defaultContent: Int) = compose.setContent {
        AuthenticationScreen(viewModel, onFinish = {}, onContentChanged = {}, defaultContent = defaultContent)
    }

    /**
     * Replaces rather than appends, so a second call overwrites the email and password typed by
     * the first.
     */
    private fun signIn(email: String, password: String) {
        fields()[0].performTextReplacement(email)
        fields()[1].performTextReplacement(password)
        click(text(R.string.signin_login))
    }

    /**
     * Reads and consumes the next started activity from the shadow's queue and expects it to be
     * SplashActivity.
     */
    private fun assertAppRestarted() =
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

    @Test
    fun signUpWithANewEmailCreatesTheFirestoreUserAndSignsIn() {
        show(defaultContent = 1001)
        // The five fields in order: email, password, password again, first name, last name.
        for ((i, value) in listOf("new@example.com", "secret", "secret", "Ned", "Ray").withIndex()) {
            fields()[i].performTextInput(value)
        }
        click("Sign up")

        var stored: Map<String, Any?>? = null
        // Returns false until Firebase has a current user and that user's document exists in the
        // "users" collection.
        compose.eventually {
            val uid = salemAuth.auth.currentUser?.uid ?: return@eventually false
            stored = runBlocking { Firebase.firestore.collection("users").document(uid).get().await().data }
            stored != null
        }
        // The id comes back as the Long 1001L, because Firestore reads integers back as Long.
        assertEquals(listOf("new@example.com", "Ned", "Ray", 1001L),
            listOf(stored!!["emailAddress"], stored!!["firstName"], stored!!["lastName"], stored!!["allPassUserId"]))
        compose.eventually { viewModel.didSignUpSuccess.value == true }
        assertAppRestarted()
    }

    @Test
    fun signInFailsWithAWrongPasswordAndWorksWithTheRightOne() {
        signUpOnTheService()
        show(defaultContent = 1000)
        signIn("ann@example.com", "wrong")
        // After the wrong password, the failure toast is shown and Firebase has no user.
        compose.eventually { ShadowToast.getTextOfLatestToast() == text(R.string.login_failed_title) }
        assertNull(salemAuth.auth.currentUser)

        signIn("ann@example.com", "secret")
        compose.eventually { viewModel.didSignInSuccess.value == true }
        // The Firebase uid is "allpass-" followed by the service's user id, 1001 for the account
        // made above.
        assertEquals("allpass-1001", salemAuth.auth.currentUser!!.uid)
        assertAppRestarted()
    }

    @Test
    fun forgotPasswordLeadsToANewPasswordThatSignsIn() {
        signUpOnTheService()
        show(defaultContent = 1000)
        click("Forgot password?")
        fields()[0].performTextInput("ann@example.com")
        click("Reset password")
        // Both conditions are awaited: the two-field new-password form and the user id the reset
        // looked up.
        compose.eventually { fields().fetchSemanticsNodes().size == 2 && viewModel.userIdForPasswordReset.value == 1001 }
        fields()[0].performTextInput("renewed")
        fields()[1].performTextInput("renewed")
        click("Confirm")
        compose.eventually { ShadowToast.getTextOfLatestToast() == text(R.string.change_finished) }

        // Signing in with the new password proves that the reset reached the service.
        signIn("ann@example.com", "renewed")
        compose.eventually { viewModel.didSignInSuccess.value == true }
    }

    @Test
    fun profileSavesNameAndMottoAndChangesThePassword() {
        signUpOnTheService()
        // Seeds both the stored user document and the signed-in user that the profile screen
        // starts from.
        Firebase.firestore.collection("users").document("allpass-1001").set(
            SalemUserModel("ann@example.com", "Ann", "Lee", allPassUserId = 1001, userDocId = "allpass-1001").toMap())
        salemAuth.user = SalemUserModel("ann@example.com", "Ann", "Lee", allPassUserId = 1001, userDocId = "allpass-1001")
        compose.setContent { ProfileScreen(onBack = {}, authenticationViewModel = viewModel) }
        // A text field is matched by its label text together with the set-text action.
        compose.onNode(hasSetTextAction() and hasText("First name")).performTextReplacement("Anna")
        compose.onNode(hasSetTextAction() and hasText("Motto")).performTextReplacement("Be still")
        click(text(R.string.save_button))
        compose.eventually {
            val data = runBlocking { Firebase.firestore.collection("users").document("allpass-1001").get().await().data!! }
            data["firstName"] == "Anna" && data["motto"] == "Be still"
        }

        click("Change your password")
        fields()[0].performTextInput("renewed")
        fields()[1].performTextInput("renewed")
        click("Confirm")
        compose.eventually { viewModel.didChangePasswordSuccess.value == true }
        // Retries the real sign-in with the new password until it succeeds, since the change
        // reaches the server asynchronously.
        compose.eventually { runBlocking { app.remoteApi.signIn("ann@example.com", "renewed", "127.0.0.1") } is com.fenvorio.android.networking.model.Success }
    }
}
