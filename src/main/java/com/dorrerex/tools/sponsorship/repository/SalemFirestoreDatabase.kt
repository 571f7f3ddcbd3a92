/*
 * Builds a Firestore client on its own named Firebase app, configured from string resources, which
 * keeps it apart from the app's default Firebase setup. getInstance creates at most one instance
 * per process by checking a volatile field and then checking it again under a lock. It passes the
 * application context, so no Activity is held for the process lifetime. db is created from that
 * named app on first access.
 */
package com.dorrerex.tools.sponsorship.repository

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.app
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.initialize
import com.dorrerex.tools.R

class SalemFirestoreDatabase private constructor(context: Context) {
    private lateinit var firebaseApp: FirebaseApp
    /**
     * Lazy, so the client is bound to firebaseApp, which init has always set before any caller can
     * reach db.
     */
    val db: FirebaseFirestore by lazy{ FirebaseFirestore.getInstance(firebaseApp) }

    init {
        val options = FirebaseOptions.Builder()
            .setProjectId(context.getString(R.string.firebase_project_id))
            .setApplicationId(context.getString(R.string.firebase_application_id))
            .setApiKey(context.getString(R.string.firebase_api_key))
            .build()
        // Registering the same app name a second time throws, so this init must run only once.
        Firebase.initialize(context, options, "swn-apps-sponsorship")
        firebaseApp = Firebase.app("swn-apps-sponsorship")
    }

    companion object {
        @Volatile
        private var instance: SalemFirestoreDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): SalemFirestoreDatabase {
            return instance ?: synchronized(this) {
                // Checked again inside the lock, so a second thread does not initialize the app again.
                this.instance?.let { return it }
                val instance = SalemFirestoreDatabase(context.applicationContext)
                this.instance = instance
                // return
                instance
            }
        }
    }
}
