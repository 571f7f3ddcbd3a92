// Stand-in for Firebase Remote Config: plain values from a settable map; an unknown key reads as false or "".
package com.google.firebase.remoteconfig

import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor() {
    /** The values a run sets (key to Boolean, String or any value whose text is read). */
    val defaults: MutableMap<String, Any> = ConcurrentHashMap()

    /** A Boolean value as it is; text counts as true when it reads "true" or "1" (any case). */
    fun getBoolean(key: String): Boolean = when (val value = defaults[key]) {
        is Boolean -> value
        null -> false
        else -> value.toString().trim().lowercase() in setOf("true", "1")
    }

    fun getString(key: String): String = defaults[key]?.toString() ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
