/*
 * Checks that the SalemTrustedTimeClient singleton connects within five seconds of
 * initTrustedTimeClient. It polls every 10 ms while idling the main looper. Once connected, the
 * trusted time it reports must not be earlier than the wall clock.
 */
package com.dorrerex.tools.net

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SalemTrustedTimeClientTest {

    @Test
    fun theClientConnectsOnItsFirstTimeSignalAndGivesTheTime() {
        val client = SalemTrustedTimeClient.getInstance(RuntimeEnvironment.getApplication())
        client.initTrustedTimeClient()
        // A deadline five seconds out, in nanoseconds.
        val deadline = System.nanoTime() + 5_000_000_000
        while (!client.isConnected && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(client.isConnected)
        val before = System.currentTimeMillis()
        // before is read only after the connection, so the trusted time must be at least this
        // moment.
        assertTrue(client.getTrustedTime() >= before)
    }
}
