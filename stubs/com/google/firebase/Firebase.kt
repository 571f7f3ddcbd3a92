// Stand-in for Firebase core and its KTX entry points: named apps with their options, kept in this process.
package com.google.firebase

import android.content.Context

/** The receiver of the KTX entry points (Firebase.initialize, Firebase.app, Firebase.firestore, ...). */
object Firebase

/** Options of an app; none of the stand-ins reads them, they are kept as given. */
class FirebaseOptions private constructor(
    val projectId: String?,
    val applicationId: String?,
    val apiKey: String?,
) {
    class Builder {
        private var projectId: String? = null
        private var applicationId: String? = null
        private var apiKey: String? = null

        fun setProjectId(value: String): Builder = apply { projectId = value }
        fun setApplicationId(value: String): Builder = apply { applicationId = value }
        fun setApiKey(value: String): Builder = apply { apiKey = value }
        fun build(): FirebaseOptions = FirebaseOptions(projectId, applicationId, apiKey)
    }
}

/**
 * A named app. The default app ("[DEFAULT]") is made on first use, as the SDK's start-up provider would
 * make it on a device; named apps come from Firebase.initialize, and a name can be initialized once.
 */
class FirebaseApp private constructor(
    val name: String,
    val options: FirebaseOptions,
    internal val applicationContext: Context?,
) {
    companion object {
        internal const val DEFAULT_APP_NAME = "[DEFAULT]"
        private val apps = LinkedHashMap<String, FirebaseApp>()

        @JvmStatic
        fun getInstance(): FirebaseApp = synchronized(apps) {
            apps.getOrPut(DEFAULT_APP_NAME) {
                FirebaseApp(DEFAULT_APP_NAME, FirebaseOptions.Builder().build(), null)
            }
        }

        @JvmStatic
        fun getInstance(name: String): FirebaseApp = synchronized(apps) {
            if (name == DEFAULT_APP_NAME) return getInstance()
            apps[name] ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
        }

        internal fun create(context: Context, options: FirebaseOptions, name: String): FirebaseApp =
            synchronized(apps) {
                check(name !in apps) { "FirebaseApp name $name already exists!" }
                FirebaseApp(name, options, context.applicationContext ?: context).also { apps[name] = it }
            }

        /** The default app's context, else the first context an app was initialized with. */
        internal fun anyContext(): Context? = synchronized(apps) {
            apps[DEFAULT_APP_NAME]?.applicationContext ?: apps.values.firstNotNullOfOrNull { it.applicationContext }
        }
    }
}

/** Registers the app [name]; throws IllegalStateException when that name is already taken. */
fun Firebase.initialize(context: Context, options: FirebaseOptions, name: String): FirebaseApp =
    FirebaseApp.create(context, options, name)

/** The app registered under [name]; throws IllegalStateException when there is none. */
fun Firebase.app(name: String): FirebaseApp = FirebaseApp.getInstance(name)
