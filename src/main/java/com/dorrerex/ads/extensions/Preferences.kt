package com.dorrerex.ads.extensions

import android.content.Context
import android.content.SharedPreferences

/**
 * The class which hold the ads module's preferences (interstitial times and counters).
 * Writes are applied at once, so a read straight after a put sees the new value.
 */
class Preferences(private val context: Context) {

    private val mSharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            SHARED_PREF_KEY,
            Context.MODE_PRIVATE
        )
    }

    fun putInt(key: String, value: Int) {
        mSharedPreferences.edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        mSharedPreferences.edit().putLong(key, value).apply()
    }

    @JvmOverloads
    fun getIntJvm(key: String, defValueIfNull: Int = DEFAULT_INT_VALUE): Int {
        return mSharedPreferences.getInt(key, defValueIfNull)
    }

    @JvmOverloads
    fun getLongJvm(key: String, defValueIfNull: Long = DEFAULT_LONG_VALUE): Long {
        return mSharedPreferences.getLong(key, defValueIfNull)
    }

    companion object {

        private const val SHARED_PREF_KEY: String =
            "ads.shared.pref.key"

        private const val DEFAULT_INT_VALUE: Int = 0

        private const val DEFAULT_LONG_VALUE: Long = 0L
    }
}
