/*
 * Keeps one process-wide holder for a secondary Firebase app, its FirebaseAuth and the app's own
 * user model. Construction configures Firebase from string resources and then restores the cached
 * user. setUser keeps the in-memory user and its JSON copy under USER_KEY in step, and both user
 * accessors read that same field.
 */
package com.fenvorio.android.util

import android.app.Application
import android.util.Log
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.SalemUserModel
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.app
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.initialize
import com.google.gson.Gson
import kotlin.jvm.JvmStatic

class SalemAuth private constructor(private val app: Application) {

    private var currentUser: SalemUserModel? = null
    private val swnAppsFirebaseApp: FirebaseApp
    val auth: FirebaseAuth

    companion object {
        @Volatile
        var INSTANCE: SalemAuth? = null

        private const val TAG = "SALEM_AUTH_OBJ"
        const val USER_KEY = "user.data"

        @JvmStatic
        fun getInstance(app: Application): SalemAuth {
            // Double-checked locking: the unlocked read of the volatile INSTANCE skips the lock
            // once built, and the second check inside stops two threads from both constructing.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SalemAuth(app).also { INSTANCE = it }
            }
        }
    }

    init {
        val swnAppsOptions = FirebaseOptions.Builder()
            .setProjectId(app.getString(R.string.swn_apps_firebase_project_id))
            .setApplicationId(app.getString(R.string.swn_apps_firebase_application_id))
            .setApiKey(app.getString(R.string.swn_apps_firebase_api_key))
            .build()

        // Registers the app under the name "swn-apps" and then fetches it by that name, so auth is
        // bound to this project rather than to the default app.
        Firebase.initialize(app.applicationContext, swnAppsOptions, "swn-apps")
        swnAppsFirebaseApp = Firebase.app("swn-apps")
        auth = FirebaseAuth.getInstance(swnAppsFirebaseApp)
        // Runs last because it reads auth, which must already be assigned.
        loadUserFromCache()
    }

    fun setUser(value: SalemUserModel?) {
        currentUser = value
        // A null user removes the stored copy, so a later launch has nothing to restore.
        if (value != null) {
            val gson = Gson()
            val data = gson.toJson(value)
            Preferences.saveString(app, USER_KEY, data)
        } else {
            Preferences.deleteString(app, USER_KEY)
        }
    }

    /** The signed-in user, or null when there is none. */
    var user: SalemUserModel?
        @JvmName("getUserOrNull") get() = currentUser
        /**
         * The JvmName overrides keep this property's accessors from clashing on the JVM with the
         * getUser and setUser functions.
         */
        @JvmName("setUserOrNull") set(value) = setUser(value)

    fun getUser(): SalemUserModel {
        return currentUser ?: SalemUserModel("", "", "", "", false, false)
    }

    private fun loadUserFromCache() {
        // The cache is restored only while Firebase still reports a signed-in user; setUser then
        // writes the same JSON back.
        if (auth.currentUser != null) {
            Log.d(TAG, "loadUserFromCache")
            val json = Preferences.getString(app, USER_KEY)
            setUser(Gson().fromJson(json, SalemUserModel::class.java))
            Log.d(TAG, "user from cache -> ${getUser()}")
        }
    }
}
