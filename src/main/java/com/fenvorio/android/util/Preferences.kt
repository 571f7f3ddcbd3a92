/*
 * Wraps one private SharedPreferences file behind static calls that Java can also reach through
 * @JvmStatic. The object holds no state; each call looks the file up again from the given context.
 * Writes use apply(), so a following read sees the value at once while the disk write finishes
 * later.
 */
package com.fenvorio.android.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own key-value store: flags, counters and the cached user. A missing key reads as
 * false, 0 or null.
 */
object Preferences {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("com.fenvorio.android.preferences", Context.MODE_PRIVATE)

    /**
     * This is the only way to tell a stored false or 0 from an absent key, since the getters
     * return those same values when the key is missing.
     */
    @JvmStatic
    fun exist(context: Context, key: String): Boolean = prefs(context).contains(key)

    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    @JvmStatic
    fun saveBoolean(context: Context, key: String, value: Boolean) =
        prefs(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInteger(context: Context, key: String): Int = prefs(context).getInt(key, 0)

    @JvmStatic
    fun saveInteger(context: Context, key: String, value: Int) =
        prefs(context).edit().putInt(key, value).apply()

    @JvmStatic
    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    @JvmStatic
    fun saveString(context: Context, key: String, value: String) =
        prefs(context).edit().putString(key, value).apply()

    /**
     * remove() ignores the value's type, so this deletes a boolean or integer key as well as a
     * string.
     */
    @JvmStatic
    fun deleteString(context: Context, key: String) = prefs(context).edit().remove(key).apply()
}
