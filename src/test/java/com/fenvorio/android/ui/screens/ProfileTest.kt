/*
 * Tests UserViewModel.updateProfileInfo and uploadProfilePhoto against a Firestore user document
 * named "ann". The name and motto must be stored and echoed through didUserUpdateProfile. A
 * blocked user's photo must set the blocked flag and store nothing. An unblocked upload must leave
 * a URL to a non-empty file, save it as profileImageUrl and clear the uploading flag.
 */
package com.fenvorio.android.ui.screens

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.viewModels.UserViewModel
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val users = Firebase.firestore.collection("users")
    private val user = SalemUserModel("ann@example.com", "Ann", "Lee", userDocId = "ann")

    /**
     * Idles the main looper first so pending writes land; the !! fails the test if the document is
     * missing.
     */
    private fun stored(): Map<String, Any?> = runBlocking {
        shadowOf(Looper.getMainLooper()).idle()
        users.document("ann").get().await().data!!
    }

    /**
     * Writes a 400 by 300 PNG into the cache directory and returns its file Uri.
     */
    private fun photo(): Uri {
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun nameAndMottoSave() {
        users.document("ann").set(user.toMap())
        val viewModel = UserViewModel(app)
        viewModel.updateProfileInfo(user.copy(firstName = "Anna", motto = "Be still"))
        assertEquals(listOf("Anna", "Be still"), stored().let { listOf(it["firstName"], it["motto"]) })
        assertEquals("Anna", viewModel.didUserUpdateProfile.value!!.firstName)
    }

    @Test
    fun photoUploadsToStorageAndIsSavedUnlessTheUserIsBlocked() = runBlocking {
        users.document("ann").set(user.toMap())
        val uploading = mutableStateOf(false)
        val url = mutableStateOf("")
        val blocked = mutableStateOf(false)
        // With isBlocked set, the upload sets blocked, leaves the URL empty and stores no image
        // URL.
        uploadProfilePhoto(app, photo(), "ann", user.copy(isBlocked = true), UserViewModel(app), uploading, url, blocked)
        assertTrue(blocked.value)
        assertEquals("", url.value)
        assertEquals(null, stored()["profileImageUrl"])

        uploadProfilePhoto(app, photo(), "ann", user, UserViewModel(app), uploading, url, blocked)
        // The resulting URL's path points at a file with content, so the uploaded bytes were
        // really written.
        assertTrue(File(Uri.parse(url.value).path!!).length() > 0)
        assertEquals(url.value, stored()["profileImageUrl"])
        // The uploading flag is back to false once the upload has finished.
        assertFalse(uploading.value)
    }
}
