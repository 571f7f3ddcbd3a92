// Stand-in for Google's TrustedTime (play-services-time): a plain client whose trusted time is the device clock.
package com.google.android.gms.time

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object TrustedTime {
    @JvmStatic
    fun createClient(context: Context): Task<TrustedTimeClient> = Tasks.forResult(TrustedTimeClient())
}

class TrustedTimeClient internal constructor() {
    @Volatile
    private var disposed = false

    /** The device clock in epoch milliseconds; null once disposed. */
    fun computeCurrentUnixEpochMillis(): Long? = if (disposed) null else System.currentTimeMillis()

    /** [listener] gets one signal (the device time in epoch milliseconds) on the main looper. */
    fun addTimeSignalListener(listener: (Long) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            computeCurrentUnixEpochMillis()?.let(listener)
        }
    }

    fun dispose(): Task<Void> {
        disposed = true
        return Tasks.forResult(null)
    }
}
