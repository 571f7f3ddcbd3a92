/*
 * Turns a picked image into a 320x320 PNG profile photo, stores it in Firebase Storage under the
 * user's uid, and records its download URL. The flow runs in order: blocked check, decode,
 * center-crop, scale, compress, upload, fetch URL, then update both screen state and the user
 * model through the view model. The three setters write Compose state the screen observes, and the
 * upload flag is cleared in the finally block on every exit, including early returns. Failures
 * other than cancellation become a log entry and a toast.
 */
package com.fenvorio.android.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.viewModels.UserViewModel
import com.google.firebase.storage.FirebaseStorage
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

internal suspend fun uploadProfilePhoto(
    context: Context,
    uri: Uri,
    uid: String,
    initialUser: SalemUserModel,
    userViewModel: UserViewModel,
    isUploading: MutableState<Boolean>,
    profileImageUrl: MutableState<String>,
    showBlockedDialog: MutableState<Boolean>
) {
    // Set before the try, so the finally block always pairs it with a reset.
    setIsUploading(isUploading, true)
    try {
        // Blocked users get the dialog instead, before anything is uploaded: the upload would
        // replace the file at the fixed path that their stored profile URL points to.
        if (initialUser.isBlocked) {
            setShowBlockedDialog(showBlockedDialog, true)
            return
        }

        val stream = context.contentResolver.openInputStream(uri)
        val originalBitmap = BitmapFactory.decodeStream(stream)
        stream?.close()

        if (originalBitmap == null) {
            Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show()
            return
        }

        // Crop bitmap to square and resize to 320x320
        val size = minOf(originalBitmap.width, originalBitmap.height)
        // Centers the square, e.g. 1200x800 gives size 800, xOffset 200, yOffset 0.
        val xOffset = (originalBitmap.width - size) / 2
        val yOffset = (originalBitmap.height - size) / 2
        val croppedBitmap = Bitmap.createBitmap(originalBitmap, xOffset, yOffset, size, size)
        // createBitmap can return the source itself when nothing is cropped, so recycling it then
        // would free the bitmap still in use.
        if (croppedBitmap != originalBitmap) {
            originalBitmap.recycle()
        }

        val resizedBitmap = Bitmap.createScaledBitmap(croppedBitmap, 320, 320, true)
        if (resizedBitmap != croppedBitmap) {
            croppedBitmap.recycle()
        }

        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value has no effect here.
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val imageBytes = byteArrayOutputStream.toByteArray()
        resizedBitmap.recycle()

        val storageRef = FirebaseStorage.getInstance()
            .getReference("profilephotos/$uid/profile_pic.png")

        // Upload to storage
        storageRef.putBytes(imageBytes).await()

        // Get download URL
        val downloadUri = storageRef.downloadUrl.await()
        setProfileImageUrl(profileImageUrl, downloadUri.toString())
        Log.d("ProfileScreen", "Profile photo uploaded: ${downloadUri}")

        // Mutates the caller's model in place before passing it on.
        initialUser.profileImageUrl = downloadUri.toString()
        userViewModel.updateProfileInfo(initialUser)

    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not reported as a failed upload.
        throw e
    } catch (e: Exception) {
        Log.e("ProfileScreen", "Upload failed", e)
        Toast.makeText(context, "Upload failed: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        setIsUploading(isUploading, false)
    }
}

fun setIsUploading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun setProfileImageUrl(state: MutableState<String>, value: String) {
    state.value = value
}

fun setShowBlockedDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
