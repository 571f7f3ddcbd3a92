/*
 * Three calls to setAppLaunch on three new NewsletterUtils objects read back 3. This shows the
 * count is kept in NewsletterPreferences, not in the object, and starts from 0 in a fresh app.
 */
package com.dorrerex.allpassnewsletter

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsletterUtilsTest {

    @Test
    fun everyAppLaunchAddsOneToTheStoredCount() {
        val app = RuntimeEnvironment.getApplication()
        repeat(3) { NewsletterUtils(app).setAppLaunch() }
        assertEquals(3, NewsletterPreferences(app).getIntJvm(Constants.APP_LAUNCHES_COUNT))
    }
}
