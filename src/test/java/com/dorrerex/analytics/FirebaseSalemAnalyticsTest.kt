/*
 * Checks that a banner event is named from its size constant and event type and carries the screen
 * name. Invalid arguments must throw SalemAnalyticsParamException and log nothing.
 */
package com.dorrerex.analytics

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirebaseSalemAnalyticsTest {

    @Test
    fun bannerEventsAreNamedBySizeAndBadParametersThrowWithoutLogging() {
        val app = RuntimeEnvironment.getApplication()
        val analytics = FirebaseSalemAnalytics.getInstance(app)
        val firebase = FirebaseAnalytics.getInstance(app)
        analytics.logAdBanner(AD_BANNER_TYPE_300x250, "Home", TYPE_AD_EVENT_CLICKED)
        val event = firebase.events.last()
        assertEquals("Ad_Banner_300x250_Clicked", event.name)
        assertEquals("Home", event.params!!.getString(PARAM_SCREEN))

        val logged = firebase.events.size
        // The rejected calls are an Int size, an unlisted "728x90" size, notification id 0 and an
        // unknown "Age" user property.
        assertThrows(SalemAnalyticsParamException::class.java) { analytics.logAdBanner(1, "Home", TYPE_AD_EVENT_LOADED) }
        assertThrows(SalemAnalyticsParamException::class.java) { analytics.logAdBanner("728x90", "Home", TYPE_AD_EVENT_LOADED) }
        assertThrows(SalemAnalyticsParamException::class.java) { analytics.logNotification(0, PARAM_NOTIFICATION_STATUS_OPEN) }
        assertThrows(SalemAnalyticsParamException::class.java) { analytics.setUserProperty("Age", "40") }
        // The unchanged event count shows that each argument is checked before anything is logged.
        assertEquals(logged, firebase.events.size)
    }
}
