package com.dorrerex.allpassnewsletter

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The class which hold Newsletter's preferences.
 */
internal class NewsletterPreferences(private val context: Context) {

    /**
     * The preferences file is opened on first access, not at construction, and the same instance
     * is reused afterwards.
     */
    private val mSharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            SHARED_PREF_KEY,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Writes launch on one IO thread at a time, in call order, and return the Job, so a read made
     * straight after a put may still see the old value unless the caller joins that Job first.
     */
    fun putInt(key: String, value: Int) = CoroutineScope(writes).launch {

        with(mSharedPreferences.edit()) {
            putInt(key, value)
            apply()
        }
    }

    /**
     * Marked suspend but never suspends; it reads the in-memory preferences directly.
     */
    suspend fun getInt(key: String?, defValueIfNull: Int = DEFAULT_INT_VALUE): Int {

        return mSharedPreferences.getInt(key, defValueIfNull)
    }

    fun putString(key: String, value: String) = CoroutineScope(writes).launch {

        with(mSharedPreferences.edit()) {
            putString(key, value)
            apply()
        }
    }

    suspend fun getString(key: String?, defValueIfNull: String? = DEFAULT_STRING_VALUE): String? {

        return mSharedPreferences.getString(key, defValueIfNull)
    }

    fun putBoolean(key: String, value: Boolean) = CoroutineScope(writes).launch {

        with(mSharedPreferences.edit()) {
            putBoolean(key, value)
            apply()
        }
    }

    suspend fun getBoolean(key: String?, defValueIfNull: Boolean = false): Boolean {

        return mSharedPreferences.getBoolean(key, defValueIfNull)
    }

    fun putLong(key: String, value: Long) = CoroutineScope(writes).launch {

        with(mSharedPreferences.edit()) {
            putLong(key, value)
            apply()
        }
    }

    suspend fun getLong(key: String?, defValueIfNull: Long = DEFAULT_LONG_VALUE): Long {

        return mSharedPreferences.getLong(key, defValueIfNull)
    }

    fun putFloat(key: String, value: Float) = CoroutineScope(writes).launch {

        with(mSharedPreferences.edit()) {
            putFloat(key, value)
            apply()
        }
    }

    suspend fun getFloat(key: String?, defValueIfNull: Float = DEFAULT_FLOAT_VALUE): Float {

        return mSharedPreferences.getFloat(key, defValueIfNull)
    }


    /**
     * [JvmOverloads] as follow:
     * used 1- if you want default value for int.
     * used 2- with default value for int.
     *
     * [Throws] as follow:
     *  - [InterruptedException] It will be thrown by [runBlocking].
     */
    @JvmOverloads
    @Throws(InterruptedException::class)
    fun getIntJvm(key: String, defValueIfNull: Int = DEFAULT_INT_VALUE): Int {

        // Blocks the calling thread until the read finishes.
        return runBlocking {

            getInt(key, defValueIfNull)
        }
    }


    /**
     * [JvmOverloads] as follow:
     * used 1- if you want default value for String.
     * used 2- with default value for String.
     *
     * [Throws] as follow:
     *  - [InterruptedException] It will be thrown by [runBlocking].
     */
    @JvmOverloads
    @Throws(InterruptedException::class)
    fun getStringJvm(key: String, defValueIfNull: String = DEFAULT_STRING_VALUE): String? {

        // Unlike the other blocking getters, this runs the read on Dispatchers.Default while the
        // caller still waits for it.
        return runBlocking(Dispatchers.Default) {

            getString(key, defValueIfNull)
        }
    }


    /**
     * [JvmOverloads] as follow:
     * used 1- if you want default value for Boolean.
     * used 2- with default value for Boolean.
     *
     * [Throws] as follow:
     *  - [InterruptedException] It will be thrown by [runBlocking].
     */
    @JvmOverloads
    @Throws(InterruptedException::class)
    fun getBooleanJvm(key: String, defValueIfNull: Boolean = false): Boolean {

        return runBlocking {

            getBoolean(key, defValueIfNull)
        }
    }


    /**
     * [JvmOverloads] as follow:
     * used 1- if you want default value for Long.
     * used 2- with default value for Long.
     *
     * [Throws] as follow:
     *  - [InterruptedException] It will be thrown by [runBlocking].
     */
    @JvmOverloads
    @Throws(InterruptedException::class)
    fun getLongJvm(key: String, defValueIfNull: Long = DEFAULT_LONG_VALUE): Long {

        return runBlocking {

            getLong(key, defValueIfNull)
        }
    }


    /**
     * [JvmOverloads] as follow:
     * used 1- if you want default value for float.
     * used 2- with default value for float.
     *
     * [Throws] as follow:
     *  - [InterruptedException] It will be thrown by [runBlocking].
     */
    @JvmOverloads
    @Throws(InterruptedException::class)
    fun getFloatJvm(key: String, defValueIfNull: Float = DEFAULT_FLOAT_VALUE): Float {

        return runBlocking {

            getFloat(key, defValueIfNull)
        }
    }


    /**
     * Function which return a boolean to ensure the fact that the key is exist or not.
     * because maybe it's empty key, then you need to ensure if key exist or not before read it
     */
    fun ifKeyExist(key: String): Boolean {

        // Needed because a missing key and a stored default read back the same, e.g. getIntJvm
        // returns 0 whether 0 was stored or nothing was.
        return mSharedPreferences.contains(key)
    }


    companion object {

        /** One write at a time, in the order the puts were called, so the newest value is stored last. */
        @OptIn(ExperimentalCoroutinesApi::class)
        private val writes = Dispatchers.IO.limitedParallelism(1)

        private const val SHARED_PREF_KEY: String =
            "newsletter.shared.pref.key"

        /**
         * Fallbacks returned when a key is absent: 0 for numbers, an empty string for text;
         * Boolean getters use false.
         */
        private const val DEFAULT_INT_VALUE: Int = 0

        private const val DEFAULT_STRING_VALUE: String = ""

        private const val DEFAULT_LONG_VALUE: Long = 0L

        private const val DEFAULT_FLOAT_VALUE: Float = 0F
    }
}
