// Stand-in for Firebase Analytics: a plain recorder that keeps logged events and user properties in memory and Log.d's them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    class Event(val name: String, val params: Bundle?)

    private val logged = ArrayList<Event>()
    private val properties = LinkedHashMap<String, String>()

    /** Every event logged so far, oldest first. */
    val events: List<Event> get() = synchronized(this) { logged.toList() }

    /** The user properties set so far (a null value clears one). */
    val userProperties: Map<String, String> get() = synchronized(this) { properties.toMap() }

    fun logEvent(name: String, params: Bundle?) {
        synchronized(this) { logged += Event(name, params?.let(::Bundle)) }
        Log.d(TAG, "logEvent $name $params")
    }

    fun setUserProperty(name: String, value: String?) {
        synchronized(this) { if (value == null) properties.remove(name) else properties[name] = value }
        Log.d(TAG, "setUserProperty $name=$value")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
