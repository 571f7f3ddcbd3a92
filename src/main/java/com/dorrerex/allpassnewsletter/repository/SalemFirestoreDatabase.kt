package com.dorrerex.allpassnewsletter.repository

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.app
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.initialize
import com.dorrerex.allpassnewsletter.R
import kotlin.jvm.JvmStatic

/**
 * A process-wide singleton that registers a named secondary FirebaseApp and opens Firestore on it
 * lazily. The app is built from the project ID, application ID and API key string resources.
 * getInstance uses double-checked locking on a volatile field so that init runs at most once. A
 * second Firebase.initialize call with the same app name would throw.
 */
class SalemFirestoreDatabase private constructor(context: Context) {

    private lateinit var firebaseApp: FirebaseApp

    /**
     * Lazy, so the Firestore client is created on first access, after init has assigned
     * firebaseApp.
     */
    val db: FirebaseFirestore by lazy {
        FirebaseFirestore.getInstance(firebaseApp)
    }

    companion object {
        @Volatile
        private var instance: SalemFirestoreDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): SalemFirestoreDatabase {
            return instance ?: synchronized(this) {
                // Checked again inside the lock, so a second thread does not initialize the app again.
                instance?.let { return it }
                // Uses the application context, so the singleton does not keep the caller's
                // Activity alive.
                val newInstance = SalemFirestoreDatabase(context.applicationContext)
                instance = newInstance
                newInstance
            }
        }
    }

    init {
        // put your Firebase keys in the res/values/strings.xml file
        val salemOptions = FirebaseOptions.Builder().apply {
            setProjectId(context.getString(R.string.firebase_project_id))
            setApplicationId(context.getString(R.string.firebase_application_id))
            setApiKey(context.getString(R.string.firebase_api_key))
        }.build()

        // create secondary Firebase app instance
        Firebase.initialize(context, salemOptions, "swn-apps-newsletters")
        // Looks up the app that was just registered under the same name.
        firebaseApp = Firebase.app("swn-apps-newsletters")
    }
}
