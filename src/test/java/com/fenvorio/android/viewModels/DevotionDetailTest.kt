/*
 * Checks two data paths of the devotion detail screen against Firestore. DevotionsScreenViewModel
 * loads one devotion by its document key, and DevotionsViewModel lists the comments for one
 * devotion. Firestore answers on the main looper, so each test idles it before reading results.
 */
package com.fenvorio.android.viewModels

import android.os.Looper
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.DevotionCommentModel
import com.fenvorio.android.firestore.viewmodels.DevotionsViewModel
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the detail screen reads and writes, through the view models it uses. */
@RunWith(RobolectricTestRunner::class)
class DevotionDetailTest {
    private val app = RuntimeEnvironment.getApplication() as App

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aDevotionOutsideTheFeedIsFetchedByKey() {
        Firebase.firestore.collection("devotions").document("0401AMEN").set(mapOf("contentOne" to "Verse",
            "contentTwo" to "Reflection", "contentThree" to "Prayer", "devoID" to "0401AMEN", "link" to "Ps 1:1",
            "title" to "Old title"))
        val viewModel = DevotionsScreenViewModel(app)
        viewModel.selectDevotion("0401AMEN")
        idle()
        assertEquals("Old title", viewModel.selectedDevotion.value?.title)
        // An unknown key clears the earlier selection to null rather than keeping Old title.
        viewModel.selectDevotion("missing")
        idle()
        assertNull(viewModel.selectedDevotion.value)
    }

    @Test
    fun commentsAreListedForTheirDevotionOnly() {
        val viewModel = DevotionsViewModel(app)
        // An active observer keeps the LiveData updating while the test reads its value.
        viewModel.devotionComments.observeForever { }
        // Loading starts before the comments are added, so the list must follow later writes, and
        // the comment for 0403AMEN must be left out.
        viewModel.loadComments("0402AMEN")
        viewModel.addComment(DevotionCommentModel(content = "Amen", createdAt = "", devoId = "0402AMEN",
            userId = "reader", username = "Ann Lee"))
        viewModel.addComment(DevotionCommentModel(content = "Elsewhere", createdAt = "", devoId = "0403AMEN",
            userId = "reader", username = "Ann Lee"))
        idle()
        assertEquals(listOf("Ann Lee: Amen"), viewModel.devotionComments.value!!.map { "${it.username}: ${it.content}" })
    }
}
