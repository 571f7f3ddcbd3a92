// Stand-in for Firebase Auth: a plain per-app sign-in state; a custom token names the user's uid.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import org.json.JSONObject

/**
 * signInWithCustomToken takes the uid from the token: a token shaped like a JWT ("a.b.c", the middle part
 * base64url JSON) gives its "uid" claim; any other non-blank token is the uid itself. The user has no display
 * name or email. Nothing is kept across processes.
 */
class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCustomToken(token: String): Task<AuthResult> =
        try {
            val user = FirebaseUser(uidOf(token), null, null)
            currentUser = user
            Tasks.forResult(AuthResult(user))
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    fun signOut() {
        currentUser = null
    }

    private fun uidOf(token: String): String {
        require(token.isNotBlank()) { "The custom token is empty." }
        val parts = token.split('.')
        if (parts.size != 3) return token
        val payload = String(java.util.Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8)
        return JSONObject(payload).optString("uid").ifBlank {
            throw IllegalArgumentException("The custom token has no uid claim.")
        }
    }

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth =
            synchronized(instances) { instances.getOrPut(app.name) { FirebaseAuth() } }
    }
}

/** The default app's Auth. */
val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance(FirebaseApp.getInstance())

class FirebaseUser internal constructor(val uid: String, val displayName: String?, val email: String?)

class AuthResult internal constructor(val user: FirebaseUser?)
