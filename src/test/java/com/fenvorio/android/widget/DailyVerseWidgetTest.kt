/*
 * Renders DailyVerseGlanceWidget the way an update would, applies the result to a plain
 * FrameLayout, and checks the texts shown and what taps start. Devotions are written to Firestore
 * under today's MMdd with an AMEN or PMEN suffix. The local time is set by moving the default time
 * zone, so the choice between the morning and evening devotion can be tested at 9:30 and at 18:30.
 * Firestore delivers results on the main looper, so waitFor and eventually keep it turning while
 * they wait.
 */
package com.fenvorio.android.widget

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import com.fenvorio.android.App
import com.fenvorio.android.activity.SplashActivity
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.util.SalemAuth
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

/** The home-screen widget as an update renders it, and its taps. */
@RunWith(RobolectricTestRunner::class)
class DailyVerseWidgetTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val auth = SalemAuth.getInstance(app)
    /**
     * The default zone is JVM-wide, so it is saved here for restore to put back after itIsNow
     * moves it.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        auth.user = null
        auth.auth.signOut()
    }

    /** Moves the local time zone so that it is now [hour]:30 here; gives today's date as MMdd. */
    private fun itIsNow(hour: Int): String {
        val day = 24 * 3_600_000L
        // The offset is the target time of day minus the current UTC time of day, wrapped into -12
        // h to +12 h. Example at 14:00 UTC with hour 9: 9:30 is 34,200,000 ms and now is
        // 50,400,000 ms, giving -16,200,000 ms. That is UTC-4:30, where it is then 9:30.
        val offset = (hour * 3_600_000L + 1_800_000L - Instant.now().toEpochMilli() % day + day / 2).mod(day) - day / 2
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "Widget"))
        // Formatted after the zone change, so this is the date in the new zone, which may differ
        // from the UTC date.
        return SimpleDateFormat("MMdd", Locale.US).format(Date())
    }

    private fun devotion(key: String, title: String, verse: String) =
        Firebase.firestore.collection("devotions").document(key).set(mapOf("devoID" to key, "title" to title,
            "contentOne" to verse, "contentTwo" to "Reflection", "contentThree" to "Prayer", "link" to ""))

    /** Runs [block] off the main thread while the main looper (Firestore callbacks) keeps turning. */
    private fun <T> waitFor(block: suspend () -> T): T {
        // The block runs on a background dispatcher because the test thread is the main looper's,
        // and blocking it would stop the very callbacks the block waits for.
        val result = CoroutineScope(Dispatchers.Default).async { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { result.await() }
    }

    private fun <T : Any> eventually(check: () -> T?): T = waitFor {
        var value = check()
        // Up to 300 more checks 10 ms apart, about three seconds in all; if the value is still
        // null after that, !! throws.
        repeat(300) { if (value == null) { Thread.sleep(10); value = check() } }
        value!!
    }

    /** The widget rendered as an update does, laid out as the home screen shows it. */
    @OptIn(ExperimentalGlanceApi::class)
    private fun render(): View = waitFor { DailyVerseGlanceWidget().compose(app) }.apply(app, FrameLayout(app))

    /**
     * Depth first, so texts come in layout order; views that are neither a TextView nor a
     * ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps what shows [text] (or has it as content description): the nearest view that takes the click. */
    private fun tap(widget: View, text: String, flag: Int = View.FIND_VIEWS_WITH_TEXT) {
        val found = ArrayList<View>()
        // Matching ignores case and accepts any view whose text contains the string, and single()
        // fails unless exactly one view matches.
        widget.findViewsWithText(found, text, flag)
        var view = found.single()
        // Climbs from the matched view to the nearest ancestor with a click listener; if none has
        // one, the cast of the root's null parent fails.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    @Test
    fun showsTodaysMorningDevotionBeforeSixAndOpensTheAppOnTap() {
        val today = itIsNow(9)
        devotion("${today}AMEN", "Morning light", "In the morning you hear my voice.")
        devotion("${today}PMEN", "Evening rest", "I will lie down in peace.")

        val widget = render()
        val shown = texts(widget)
        // The date is shown as MM/dd, so a day whose key starts 0402 appears as 04/02.
        assertTrue(shown.toString(), shown.containsAll(listOf("${today.take(2)}/${today.drop(2)}",
            "In the morning you hear my voice.", "Morning light")))
        assertFalse("Evening rest" in shown)

        tap(widget, "Morning light")
        // The launch is awaited with eventually rather than read right after the click.
        assertEquals(SplashActivity::class.java.name, eventually { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    @Test
    fun fromSixItShowsTheEveningDevotionWithALongVerseCut() {
        val today = itIsNow(18)
        val verse = "Peace I leave with you; my peace I give you. I do not give to you as the world gives. " +
            "Do not let your hearts be troubled and do not be afraid."
        devotion("${today}AMEN", "Morning light", "In the morning you hear my voice.")
        devotion("${today}PMEN", "Evening rest", verse)

        val shown = texts(render())
        // The verse is longer than the cut, so the widget shows its first 89 characters plus an
        // ellipsis, 92 characters in all.
        assertTrue(shown.toString(), shown.containsAll(listOf("Evening rest", verse.take(89) + "...")))
    }

    @Test
    fun bookmarkAddsTheDevotionForASignedInReader() {
        val today = itIsNow(9)
        devotion("${today}AMEN", "Morning light", "In the morning you hear my voice.")
        runBlocking { auth.auth.signInWithCustomToken("widget-reader").await() }
        // The reader is signed in both to Firebase Auth and in SalemAuth before the widget
        // renders.
        auth.user = SalemUserModel("reader@example.com", "Ann", "Lee", userDocId = "widget-reader")

        // The bookmark control is found by its content description, not by shown text.
        tap(render(), "Bookmark", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        val bookmarks = eventually {
            runBlocking { Firebase.firestore.collection("bookmarks").whereEqualTo("userId", "widget-reader").get().await() }
                .documents.takeIf { it.isNotEmpty() }
        }
        // Exactly one bookmark, for the morning devotion shown at 9:30.
        assertEquals(listOf("${today}AMEN" to "Morning light"), bookmarks.map { it.data!!["devoID"] to it.data!!["title"] })
    }

    @Test
    fun bookmarkOpensTheAppForASignedOutReader() {
        val today = itIsNow(9)
        devotion("${today}AMEN", "Morning light", "In the morning you hear my voice.")

        tap(render(), "Bookmark", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        assertEquals(SplashActivity::class.java.name, eventually { shadowOf(app).nextStartedActivity }.component!!.className)
    }
}
