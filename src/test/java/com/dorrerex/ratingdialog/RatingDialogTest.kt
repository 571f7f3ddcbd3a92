package com.dorrerex.ratingdialog

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RatingDialogTest {

    @Test
    fun showsAfterTheLaunchThresholdAndNeverAgainAfterNoThanks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val maxLaunches = activity.resources.getInteger(R.integer.rating_max_launch_times)
        val rating = RatingDialog(activity)
        repeat(maxLaunches) { rating.showRatingDialog() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        rating.showRatingDialog()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.rating_title), shadowOf(dialog).title.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        ShadowAlertDialog.reset()
        val again = RatingDialog(activity)
        repeat(maxLaunches * 2) { again.showRatingDialog() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
