/*
 * Provides one process-wide Firestore handle bound to a separately named Firebase app. That app is
 * configured from project ID, application ID and API key string resources rather than the default
 * configuration. getInstance creates the instance on first use; the constructor registers the
 * "swn-apps" app, and db lazily opens Firestore on it.
 */
package com.fenvorio.android.firestore.repository

import android.content.Context
import com.fenvorio.android.R
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.app
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.initialize

class SalemFirestoreDatabase private constructor(
    context: Context
    ){
    private lateinit var firebaseApp: FirebaseApp
    val db: FirebaseFirestore by lazy {
        FirebaseFirestore.getInstance(firebaseApp)
    }
    init {
        val options = FirebaseOptions
            .Builder()
            .setProjectId(context.getString(R.string.swn_apps_firebase_project_id))
            .setApplicationId(context.getString(R.string.swn_apps_firebase_application_id))
            .setApiKey(context.getString(R.string.swn_apps_firebase_api_key))
            .build()
        Firebase.initialize(context, options, "swn-apps")
        // This must run before db is first read, because the lazy initializer uses this field.
        firebaseApp = Firebase.app("swn-apps")
    }
    companion object {
        @Volatile
        private var INSTANCE: SalemFirestoreDatabase? = null
        @JvmStatic
        fun getInstance(context: Context): SalemFirestoreDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock, so a second thread does not initialize the app again.
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding on to a shorter-lived
                // caller context.
                val instance = SalemFirestoreDatabase(context.applicationContext)
                INSTANCE = instance
                instance
            }
        }
    }
}
