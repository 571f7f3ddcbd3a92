// Stand-in for Firebase Storage: a small working replacement that keeps uploaded bytes in the app's files dir and gives back a file:// download URL.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.io.File
import java.io.FileNotFoundException

/**
 * The default app's bucket: the object at "a/b/c.png" is the file <filesDir>/firebase-storage/a/b/c.png.
 * The Context is the default app's, else that of the first app that Firebase.initialize was given.
 */
class FirebaseStorage private constructor() {

    fun getReference(location: String): StorageReference {
        require(location.split('/').none { it == ".." }) { "Invalid location: $location" }
        return StorageReference(location.trim('/'))
    }

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}

class StorageReference internal constructor(private val path: String) {

    /** Stores [bytes] in place of what was there. */
    fun putBytes(bytes: ByteArray): Task<Void> =
        try {
            file().apply { parentFile?.mkdirs() }.writeBytes(bytes)
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    /** The file:// Uri of the stored bytes; fails when nothing was stored here. */
    val downloadUrl: Task<Uri>
        get() = try {
            val file = file()
            if (file.isFile) Tasks.forResult(Uri.fromFile(file))
            else Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    private fun file(): File {
        val context: Context = FirebaseApp.anyContext()
            ?: throw IllegalStateException("No FirebaseApp has a Context yet (Firebase.initialize gives one).")
        return File(File(context.filesDir, "firebase-storage"), path)
    }
}
