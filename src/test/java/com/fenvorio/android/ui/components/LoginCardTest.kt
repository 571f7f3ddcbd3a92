/*
 * Renders LoginCard and types an invalid email and a password into its two text fields. It checks
 * that the sign-in click shows the email format error and calls nothing, then replaces the email
 * with a valid one and checks that the callback gets exactly that pair.
 */
package com.fenvorio.android.ui.components

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.fenvorio.android.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginCardTest {
    // aapt merges no library manifests, so the compose rule's host activity is registered here.
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        // Runs before the compose rule, order 0 against order 1, so the activity is known to the
        // package manager when that rule launches it.
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    /**
     * Labels come from the app's string resources, so the lookups follow whatever text the
     * resources hold.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun signInRefusesAnInvalidEmailAndPassesAValidOne() {
        val signIns = mutableListOf<Pair<String, String>>()
        compose.setContent {
            LoginCard(onSignInClick = { e, p -> signIns += e to p }, onForgotPasswordClick = {},
                onSignUpClick = { _, _, _, _ -> }, onContentChanged = {})
        }
        // The first field with a set-text action is the email and the second is the password, in
        // composition order.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("not-an-email")
        fields[1].performTextInput("secret")
        // hasClickAction keeps the match on the button itself if other nodes show the same label.
        val signIn = compose.onNode(hasText(text(R.string.signin_login)) and hasClickAction())
        signIn.performClick()
        compose.onAllNodesWithText(text(R.string.email_format_error))[0].assertExists()
        // An empty list shows that the invalid email stopped the click before onSignInClick.
        assertEquals(emptyList<Any>(), signIns)

        // Replacement is needed here: performTextInput would append to "not-an-email" instead of
        // overwriting it.
        fields[0].performTextReplacement("ann@example.com")
        signIn.performClick()
        assertEquals(listOf("ann@example.com" to "secret"), signIns)
    }
}
