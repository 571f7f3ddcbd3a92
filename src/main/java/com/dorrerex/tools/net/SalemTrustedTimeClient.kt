/*
 * Wraps a Play services trusted-time client in one shared instance per process.
 * initTrustedTimeClient creates the client in the background on the IO dispatcher. Until that
 * finishes, or after it fails, or after disconnect clears the client, getTrustedTime returns
 * device clock time. isConnected becomes true only when the first time signal arrives, not when
 * the client is created. disconnect clears the client only if disposing it succeeds.
 */
package com.dorrerex.tools.net

import android.app.Application
import android.util.Log

import com.google.android.gms.time.TrustedTime
import com.google.android.gms.time.TrustedTimeClient

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class SalemTrustedTimeClient private constructor(private val app: Application) {
    private var client: TrustedTimeClient? = null
    var isConnected = false
        private set

    companion object {
        @Volatile
        var INSTANCE: SalemTrustedTimeClient? = null
        private const val TRUSTED_CLIENT_TAG = "SALEM_TRUSTED_TIME"

        @JvmStatic
        fun getInstance(app: Application): SalemTrustedTimeClient {
            // The volatile read skips the lock once the instance is set. The second check inside
            // the lock stops two threads from each building an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SalemTrustedTimeClient(app).also { INSTANCE = it }
            }
        }
    }

    fun initTrustedTimeClient() {
        CoroutineScope(Dispatchers.IO).launch {
            // A failed creation leaves no client, which the check below reports.
            client = try {
                TrustedTime.createClient(app.applicationContext).await()
            } catch (e: Exception) {
                null
            }

            if (client != null) {
                Log.d(TRUSTED_CLIENT_TAG, "Client connection: success")
                client?.addTimeSignalListener {
                    isConnected = true
                    Log.d(TRUSTED_CLIENT_TAG, "Time signal: $it")
                }
            } else {
                Log.e(TRUSTED_CLIENT_TAG, "Initialization error")
            }
        }
    }

    fun getTrustedTime(): Long {
        return try {
            // A missing client or a null time result falls back to device clock time.
            client?.computeCurrentUnixEpochMillis() ?: Calendar.getInstance().timeInMillis
        } catch (e: Exception) {
            Log.e(TRUSTED_CLIENT_TAG, e.toString())
            Calendar.getInstance().timeInMillis
        }
    }

    fun disconnect() {
        client?.dispose()?.addOnCompleteListener {
            // If disposal fails, the client stays set and getTrustedTime keeps using it.
            if (it.isSuccessful) {
                client = null
                Log.d(TRUSTED_CLIENT_TAG, "Disconnected")
            } else {
                Log.e(TRUSTED_CLIENT_TAG, it.exception.toString())
            }
        }
    }
}
