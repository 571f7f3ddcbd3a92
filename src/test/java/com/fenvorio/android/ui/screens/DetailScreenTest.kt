// Waits, like ui/screens/DetailScreen.kt, for ZoomFabStack (DevotionsScreen.kt) to be in the build; then it moves to
// src/test/java. Checked green against a stand-in ZoomFabStack. The Compose test libraries are in pom.xml.
package com.fenvorio.android.ui.screens

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.repository.DevotionsRepository
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.viewModels.DevotionsScreenViewModel
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class DetailScreenTest {
    /**
     * An empty rule: each test builds its own ComponentActivity with Robolectric and sets the
     * content there.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication() as App
    private val db = Firebase.firestore
    /**
     * Counts calls of onLoginClick, which a signed-out tap on Like should trigger.
     */
    private var logins = 0

    /**
     * Runs pending main-looper work and then waits for Compose to settle; assertions need both
     * finished.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    /** Puts a devotion in Firestore only (not in the feed) and opens it with the given user. */
    private fun open(devoId: String, user: SalemUserModel?) {
        // The user is set before the screen is built, and null opens it signed out.
        SalemAuth.getInstance(app).user = user
        db.collection("devotions").document(devoId).set(mapOf("contentOne" to "Verse of $devoId",
            "contentTwo" to "Reflection of $devoId", "contentThree" to "Prayer of $devoId", "devoID" to devoId,
            "link" to "Psalm 1:1", "title" to "Title of $devoId"))
        val screenViewModel = DevotionsScreenViewModel(app)
        // A fresh activity and view model are made on every call, so each test opens its devotion
        // from a clean screen.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { DetailScreen(devoId, screenViewModel, onBack = {}, onLoginClick = { logins++ }) }
        idle()
    }

    @After
    fun signOut() {
        SalemAuth.getInstance(app).user = null
    }

    /**
     * Counts the documents in a collection whose devoID field equals the given id.
     */
    private fun count(collection: String, devoId: String) =
        runBlocking { db.collection(collection).whereEqualTo("devoID", devoId).get().await() }.documents.size

    @Test
    fun showsTheDevotionFetchedByKeyAndSharesItsText() {
        open("0301AMEN", null)
        for (text in listOf("Title of 0301AMEN", "Verse of 0301AMEN", "Reflection of 0301AMEN", "Prayer of 0301AMEN")) {
            compose.onNodeWithText(text).assertExists()
        }
        compose.onNodeWithContentDescription("Share").performClick()
        // The Share tap starts a chooser; its EXTRA_INTENT carries the share intent, whose
        // EXTRA_TEXT holds the devotion's text.
        val chooser = shadowOf(app).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared.contains("Title of 0301AMEN") && shared.contains("Verse of 0301AMEN"))
    }

    @Test
    fun signedInUserLikesCommentsAndBookmarks() {
        // One like from another user is seeded first, so the count reads "1" before Ann's tap and
        // "2" after it.
        db.collection("likes").document("other").set(mapOf("devoID" to "0302AMEN", "userId" to "other"))
        open("0302AMEN", SalemUserModel("ann@example.com", "Ann", "Lee", userDocId = "detail-reader"))
        compose.onNodeWithText("1").assertExists()
        compose.onNodeWithContentDescription("Like").performClick()
        idle()
        compose.onNodeWithText("2").assertExists()

        // Sending with the text field still empty must store no comment, which count checks below.
        compose.onNodeWithContentDescription("Send").performClick()
        idle()
        assertEquals(0, count("comments", "0302AMEN"))
        compose.onNode(hasSetTextAction()).performTextInput("A good word")
        compose.onNodeWithContentDescription("Send").performClick()
        idle()
        compose.onNodeWithText("A good word").assertExists()
        // The new comment shows its author as the user's first and last name, "Ann Lee".
        compose.onNodeWithText("Ann Lee").assertExists()

        compose.onNodeWithContentDescription("Bookmark").performClick()
        idle()
        // A separate repository reads back Ann's bookmarks, so the check goes through the stored
        // data rather than the screen.
        val repository = DevotionsRepository(app)
        repository.loadUserBookmarks("detail-reader")
        // A no-op observer keeps the LiveData active while the load finishes during idle.
        repository.bookmarks.observeForever { }
        idle()
        assertEquals(listOf("0302AMEN"), repository.bookmarks.value!!.map { it.devoID })
    }

    @Test
    fun signedOutLikeGoesToLogin() {
        open("0303AMEN", null)
        compose.onNodeWithContentDescription("Like").performClick()
        idle()
        assertEquals(1, logins)
        // The signed-out tap led to login once and stored no like.
        assertEquals(0, count("likes", "0303AMEN"))
    }
}
