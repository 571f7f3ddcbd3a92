/*
 * Drives the newsletter signup activity against a local HTTP service by typing an email and
 * pressing subscribe. A valid address makes the activity finish with RESULT_OK and return the
 * email, and the service records the subscription with the first name from the intent extra. An
 * invalid address, or no network, shows the matching toast, keeps the activity open and sends
 * nothing.
 */
package com.dorrerex.allpassnewsletter

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import local.NewsletterServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsletterActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Starts before the activity so that the service is listening when subscribe is pressed.
     */
    private val server = startService()
    private val activity = Robolectric.buildActivity(NewsletterActivity::class.java,
        Intent(app, NewsletterActivity::class.java).putExtra(NewsletterActivity.APP_ID_EXTRA, "devotions")
            .putExtra(NewsletterActivity.FIRSTNAME_EXTRA, "Ann")).setup().get()

    /**
     * A delay of 0 frees the port at once instead of waiting for open exchanges.
     */
    @After
    fun stop() = server.stop(0)

    private fun subscribe(email: String) {
        activity.findViewById<EditText>(R.id.newsletter_email_editText)!!.setText(email)
        activity.findViewById<Button>(R.id.newsletter_subscribe_button)!!.performClick()
        // Runs the click handling and any toast posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun subscribesTheTypedEmailAndReturnsItWithResultOk() {
        subscribe("reader@example.com")
        // The result arrives from a background request, so the test polls for up to 10 seconds and
        // idles the looper so that the finishing post can run.
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("reader@example.com", shadowOf(activity).resultIntent.getStringExtra(Constants.NEWSLETTER_EMAIL))
        // single() fails on zero or on several stored subscriptions for this address.
        val held = NewsletterServer.subscriptions.single { it["emailAddress"] == "reader@example.com" }
        assertEquals(listOf("1", "Ann"), listOf(held["newsletters"], held["firstName"]))
    }

    @Test
    fun aBadEmailOrNoNetworkShowsItsToastAndSendsNothing() {
        subscribe("reader-at-example")
        assertEquals(app.getString(R.string.newsletter_email_error), ShadowToast.getTextOfLatestToast())

        // With no active network the activity must stop before any request is made.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        subscribe("offline@example.com")
        assertEquals(app.getString(R.string.newsletter_no_internet), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertFalse(NewsletterServer.subscriptions.any { it["emailAddress"] == "offline@example.com" })
    }

    /** Another build on this machine may hold the service's port for a moment. */
    private fun startService(): HttpServer {
        // Tries 50 times, 100 ms apart, about 5 seconds in all. The return inside runCatching
        // leaves startService on the first success; the last attempt lets its exception through.
        repeat(50) {
            runCatching { return NewsletterServer.start() }
            Thread.sleep(100)
        }
        return NewsletterServer.start()
    }
}
