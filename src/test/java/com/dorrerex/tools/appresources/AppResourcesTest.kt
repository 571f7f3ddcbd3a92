/*
 * Starts a local HTTP service that serves a fixed JSON document. It lets the AppResources
 * singleton fetch that document, then stops the service before reading any values. The checks
 * therefore come from what AppResources kept: the newsletter id and values looked up by platform
 * section, android or default.
 */
package com.dorrerex.tools.appresources

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import local.AppResourcesServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppResourcesTest {

    @Test
    fun readsWhatTheServiceServedThenFromItsCache() {
        // The android section and the default section hold different keys, which lets the last
        // assertion show whether the two sections are kept apart.
        val server = startService("""{"newsletterId":"4711","resources":{"android":{"ad_content_mapping":"https://example.org/devotions"},"default":{"accent":"teal"}}}""")
        val resources = try {
            AppResources.getInstance(RuntimeEnvironment.getApplication()).also {
                // Gives the fetch ten seconds, measured with nanoTime because wall-clock changes
                // do not affect it.
                val deadline = System.nanoTime() + 10_000_000_000
                // Polls every 20 ms and idles the main looper each time so callbacks posted to it
                // can run; an empty newsletterId means nothing has arrived yet.
                while (it.newsletterId.isEmpty() && System.nanoTime() < deadline) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(20)
                }
            }
        } finally {
            // In the finally block so the port is released even if getInstance throws.
            server.stop(0)
        }
        assertEquals("4711", resources.newsletterId)
        // The service is gone: the values now come from the cached response.
        assertEquals("https://example.org/devotions", resources.getValueFromAndroid("ad_content_mapping"))
        assertEquals("teal", resources.getValueFromDefault("accent"))
        // accent exists only in default; reading it from the android section gives an empty
        // string, with no fallback to default.
        assertEquals("", resources.getValueFromAndroid("accent"))
    }

    /** Another build on this machine may hold the service's port for a moment. */
    private fun startService(document: String): HttpServer {
        // Up to 50 tries, 100 ms apart, so about five seconds of retrying.
        repeat(50) {
            // The return inside the inline runCatching leaves startService on success; any failure
            // is swallowed and the loop sleeps.
            runCatching { return AppResourcesServer.start(document = document) }
            Thread.sleep(100)
        }
        // A last try whose exception reaches the test, so a port that never frees up fails with
        // the real cause.
        return AppResourcesServer.start(document = document)
    }
}
