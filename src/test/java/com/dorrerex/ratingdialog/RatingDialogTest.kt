/*
 * Exercises RatingDialog under Robolectric and reads its launch and day thresholds from the
 * library's resources, so changing those values does not break the tests. ShadowAlertDialog
 * exposes the last dialog shown. Each test brings up the dialog, presses one of its three buttons
 * and idles the main looper so the click handling runs. It then resets the shadow and checks
 * whether RatingDialog would prompt again. Because the state outlives a single instance, a fresh
 * RatingDialog on the same activity sees the earlier choice.
 */
package com.dorrerex.ratingdialog

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RatingDialogTest {

    @Test
    fun showsAfterTheLaunchThresholdAndNeverAgainAfterNoThanks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With a value of 5, calls one to five only count launches and the sixth shows the dialog.
        val maxLaunches = activity.resources.getInteger(R.integer.rating_max_launch_times)
        val rating = RatingDialog(activity)
        repeat(maxLaunches) { rating.showRatingDialog() }
        // Exactly maxLaunches calls must not be enough; the threshold is exceeded only on the next
        // call.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        rating.showRatingDialog()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.rating_title), shadowOf(dialog).title.toString())
        // The negative button is the refusal the test name calls No thanks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Lets the work posted by the click run before the next instance is created.
        shadowOf(Looper.getMainLooper()).idle()

        // Clears the remembered dialog, so a null below means nothing new was shown.
        ShadowAlertDialog.reset()
        val again = RatingDialog(activity)
        // Twice the threshold would show the dialog on a fresh count; the stored refusal has to
        // suppress it.
        repeat(maxLaunches * 2) { again.showRatingDialog() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun theDayThresholdShowsTheDialogAndLaterRestartsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val maxDays = activity.resources.getInteger(R.integer.rating_max_days_after).toLong()
        // Back-dates the last launch by exactly maxDays, so the day threshold is already met on
        // the first call. The test depends on this preferences name and key matching what
        // RatingDialog reads.
        activity.getSharedPreferences("${activity.packageName}.salem_rating_preferences", Context.MODE_PRIVATE)
            .edit().putLong("salem_rating.last_launch_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(maxDays))
            .commit()
        val rating = RatingDialog(activity)
        rating.showRatingDialog()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        // The neutral button is Later.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Later starts the day count again, also for this same instance.
        ShadowAlertDialog.reset()
        rating.showRatingDialog()
        // A single call after Later shows nothing: the day count starts over, and one call is far
        // below the launch threshold.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun rateOpensTheStorePageAndEndsThePrompts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val maxLaunches = activity.resources.getInteger(R.integer.rating_max_launch_times)
        val rating = RatingDialog(activity)
        // Only the last of these maxLaunches + 1 calls shows the dialog.
        repeat(maxLaunches + 1) { rating.showRatingDialog() }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Pops the intent that the positive button started; if nothing was started, this is null
        // and the next line fails.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store page address is built from the activity's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", store.dataString)
        ShadowAlertDialog.reset()
        val again = RatingDialog(activity)
        repeat(maxLaunches * 2) { again.showRatingDialog() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
