/*
 * Drives MainActivity end to end with the Compose test rule, against the Firestore instance. The
 * init block seeds today's English morning and evening devotions, that day's humor and trivia, and
 * a signed-in user who is not unlimited, before the rule launches the activity. The helpers wait
 * up to five seconds for text, click, go back and open drawer items. The language tests close the
 * rule's activity, store a new locale and launch a fresh activity. A class-level teardown signs
 * the user out afterwards.
 */
package com.fenvorio.android.activity

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.lifecycle.ViewModelProvider
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.HumorModel
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.repository.DevotionsRepository
import com.fenvorio.android.util.LocaleManager
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.viewModels.MainViewModel
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import org.junit.AfterClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Index 0 of today's keys is the AM key ending in the language, e.g. "0305AMEN"; replacing AM
     * with PM gives the evening key.
     */
    private val today = DevotionsRepository(app).createKeys()[0]

    /**
     * Runs after app and today are set and before the compose rule field below is created, so the
     * data is in place before the activity starts.
     */
    init {
        val db = Firebase.firestore
        storeDevotion(today, "Morning light")
        storeDevotion(today.replace("AM", "PM"), "Evening rest")
        // Humor and trivia documents are named by day of year, which comes from the key's month
        // and day.
        val day = HumorModel.getHumorDay(today)
        db.collection("humor").document("humor$day").set(mapOf("answer" to "He said we all need to be ketchup.",
            "day" to day.toLong(), "humorDocumentId" to "h", "humorID" to 1L, "question" to "Why tomatoes?"))
        db.collection("trivia").document("trivial$day").set(mapOf("answer1" to "Noah", "answer2" to "Moses",
            "answer3" to "Paul", "answer4" to "Peter", "correct" to 1L, "question" to "Who built the ark?"))
        // Signed in, but not marked unlimited.
        SalemAuth.getInstance(app).user = SalemUserModel("reader@example.com", "Ann", "Lee", userDocId = "reader")
        // Earlier tests' acknowledged purchases must not reach this free user.
        app.salemBillingClient.resetObservables()
        // Lets the posted effects of the reset and the new user run before the activity starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A devotion in the language that ends its key ("0305AMEN" is English). */
    private fun storeDevotion(key: String, title: String, vararg more: Pair<String, String>) =
        Firebase.firestore.collection("devotions").document(key).set(mapOf("devoID" to key, "title" to title,
            "contentOne" to "Psalm 5:3", "contentTwo" to "In the morning you hear my voice.",
            "contentThree" to "Amen.", "link" to "", "devotionLanguage" to key.takeLast(2)) + more)

    /**
     * Declared after init, so the rule object exists only once the seeding is done.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun open(text: String) {
        // Throws if the text hasn't appeared within 5000 ms.
        compose.waitUntilAtLeastOneExists(hasText(text), 5000)
        // onNodeWithText needs exactly one match, so a text shown twice fails here.
        compose.onNodeWithText(text).performClick()
    }

    /**
     * Matches a substring, so a text inside a longer one also counts.
     */
    private fun shows(text: String) = compose.waitUntilAtLeastOneExists(hasText(text, substring = true), 5000)

    /**
     * The back dispatcher is driven on the UI thread.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /**
     * Opens the drawer from the control whose content description is Devotions, then picks the
     * item.
     */
    private fun drawer(item: String) {
        compose.onNodeWithContentDescription("Devotions").performClick()
        open(item)
    }

    /** Starts MainActivity again with [language] chosen in Settings, as the app's restart does. */
    private fun relaunchIn(language: String): ActivityScenario<MainActivity> {
        // The rule's activity is closed first, so only the new one runs. The locale is stored
        // before launch so that the new activity reads it.
        compose.activityRule.scenario.close()
        LocaleManager.setNewLocale(app, language)
        return ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun feedOpensDetailHumorTriviaAndTheDrawerScreens() {
        open("Morning light")
        shows("Psalm 5:3")
        back()
        open("Bible Humor")
        shows("Why tomatoes?")
        back()
        open("Today's trivia")
        shows("Who built the ark?")
        back()

        drawer("Bookmarks")
        shows("Bookmarks")
        back()
        drawer("Unlimited")
        shows("$1.99/month")
        back()
        drawer("Settings")
        shows("Devotion language")
        // "About" matches more than one node, so the last is taken; performScrollTo brings it into
        // the 400x900 dp window.
        compose.onAllNodesWithText("About").onLast().performScrollTo().performClick()
        shows("A morning and an evening devotion for every day.")
    }

    @Test
    fun anUnlimitedUserReachesTheUnlimitedSearch() {
        // Marks the stored user unlimited; the ViewModel only sees this once loadUser runs.
        SalemAuth.getInstance(app).user = SalemAuth.getInstance(app).user!!.copy(isUnlimited = true)
        // ViewModelProvider on the same activity returns the ViewModel the screen already uses, so
        // its reload reaches the UI.
        compose.runOnUiThread {
            ViewModelProvider(compose.activity, MainViewModel.Factory(app))[MainViewModel::class.java].loadUser()
        }
        drawer("Unlimited")
        shows("Faith")
    }

    @Test
    fun aChineseUnlimitedUserFindsTheChineseDevotionsByTag() {
        // Swapping EN for CN in today's key gives the Chinese morning key; the extra searchText
        // pair is the tag the search finds.
        storeDevotion(today.replace("EN", "CN"), "Zaochen", "searchText" to "Faith")
        SalemAuth.getInstance(app).user = SalemAuth.getInstance(app).user!!.copy(isUnlimited = true)
        // use closes the new scenario when the block ends.
        relaunchIn("ZH").use {
            drawer("Unlimited")
            open("Faith")
            shows("Zaochen")
        }
    }

    @Test
    fun aLanguageWithNoDevotionsShowsNoResultsWithRetryUntilSomeArrive() {
        relaunchIn("KO").use {
            // KO has no devotions seeded, so the feed starts empty.
            shows("No results")
            open("Retry")
            shows("No results")
            shows("Retry")
            // Seeded after the retry; no further Retry press comes before the devotion is expected
            // to show.
            storeDevotion(today.replace("EN", "KO"), "Achim")
            shows("Achim")
        }
    }

    companion object {
        @JvmStatic
        @AfterClass
        fun signOut() {
            // Clears the shared SalemAuth user, so classes that run later start signed out.
            SalemAuth.getInstance(RuntimeEnvironment.getApplication()).user = null
        }
    }
}
