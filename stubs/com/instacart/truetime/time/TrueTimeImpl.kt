// Stand-in for instacart TrueTime: a plain clock that gives the device time once sync() has run, and throws IllegalStateException before.
package com.instacart.truetime.time

import java.util.Date

class TrueTimeImpl {
    @Volatile
    private var synced = false

    /** Needs no network here: the device clock is the time. */
    fun sync() {
        synced = true
    }

    fun now(): Date {
        check(synced) { "TrueTime was not synced yet." }
        return Date()
    }
}
