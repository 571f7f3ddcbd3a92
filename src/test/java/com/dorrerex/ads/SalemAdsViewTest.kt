/*
 * Checks both ways of building the banner view. The first child must be an AdManagerAdView
 * carrying the given unit id and size. The last two analytics events must be loaded and then
 * impression, named by the banner's pixel size.
 */
package com.dorrerex.ads

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SalemAdsViewTest {

    @Test
    fun inflatedFromXmlItLoadsItsPlaceholderAd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The "BANNER" size gives a 320-wide ad, which is why the events are named 320x50.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.adUnitId, "xml-banner-unit")
            .addAttribute(R.attr.adSize, "BANNER")
            .addAttribute(R.attr.screenName, "Devotions")
            .build()
        val view = SalemAdsView(activity, attrs)
        shadowOf(Looper.getMainLooper()).idle()

        val ad = view.getChildAt(0) as AdManagerAdView
        assertEquals("xml-banner-unit", ad.adUnitId)
        assertEquals(320, ad.adSize!!.width)
        val events = FirebaseAnalytics.getInstance(activity).events.takeLast(2)
        assertEquals(listOf("Ad_Banner_320x50_Loaded", "Ad_Banner_320x50_Impression"), events.map { it.name })
        // The screenName attribute ends up as the "Screen" parameter of the loaded event.
        assertEquals("Devotions", events[0].params!!.getString("Screen"))
    }

    @Test
    fun builtInCodeItLoadsOnLoadAdWithoutAScreenName() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // "MEDIUM_RECTANGLE" gives a 300x250 ad, so the height checked below is 250.
        val view = SalemAdsView(activity, "code-unit", "MEDIUM_RECTANGLE")
        view.loadAd()
        // A second load reuses the unit id the ad view already holds.
        view.loadAd()
        shadowOf(Looper.getMainLooper()).idle()

        val ad = view.getChildAt(0) as AdManagerAdView
        assertEquals("code-unit", ad.adUnitId)
        assertEquals(250, ad.adSize!!.height)
        val events = FirebaseAnalytics.getInstance(activity).events.takeLast(2)
        // takeLast(2) still reads loaded then impression, even though loadAd was called twice.
        assertEquals(listOf("Ad_Banner_300x250_Loaded", "Ad_Banner_300x250_Impression"), events.map { it.name })
    }
}
