/*
 * Drives the reminder settings through SettingsViewModel and checks, with Robolectric shadows, the
 * alarms and notifications that follow. A test moves the device clock with clockAt and finds the
 * alarm due at an exact time with alarmAt. It then hands that alarm to fire, which delivers the
 * broadcast and runs the started LocalNotificationService by hand. Checks cover the posted
 * notification, the next day's alarm, cancelling, and settings read back after App.onCreate runs
 * again.
 */
package com.fenvorio.android.util

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import android.os.SystemClock
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.activity.MainActivity
import com.fenvorio.android.viewModels.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.Calendar

/**
 * Daily reminders as Settings arms them and the system delivers them. The reminder classes are
 * instrumented so that their System.currentTimeMillis() reads the device clock the test sets.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenvorio.android.util"])
class DailyReminderTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    // A new user: App has turned both reminders on, at the default hours.
    private val settings = SettingsViewModel(app)

    /** 10 March 2027 (plus [days]) at [hour]:[minute], local time. */
    private fun at(hour: Int, minute: Int = 0, days: Int = 0): Long = Calendar.getInstance().run {
        // Calendar.getInstance() starts at the current time; clearing it zeroes the seconds and
        // milliseconds, which alarmAt's exact match on trigger time needs. The calendar is
        // lenient, so days past the end of March roll into April.
        clear()
        set(2027, Calendar.MARCH, 10 + days, hour, minute)
        timeInMillis
    }

    /** Sets the device clock, which the app reads with System.currentTimeMillis(). */
    private fun clockAt(millis: Long) = ShadowSystemClock.advanceBy(Duration.ofMillis(millis - SystemClock.uptimeMillis()))

    /**
     * Null when no alarm, or more than one, is due at that instant, so a doubled schedule also
     * fails the tests' !!.
     */
    private fun alarmAt(millis: Long): ScheduledAlarm? = alarms.scheduledAlarms.singleOrNull { it.triggerAtTime == millis }

    /** The alarm goes off: its broadcast reaches LocalNotification, and the service it starts runs. */
    private fun fire(alarm: ScheduledAlarm) {
        // The clock is moved first so that code reading the time during delivery sees the trigger
        // time.
        clockAt(alarm.triggerAtTime)
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow only records the started service's intent, so the service is built and its
        // onStartCommand run below.
        val service = shadowOf(app).nextStartedService
        assertEquals(LocalNotificationService::class.java.name, service.component!!.className)
        Robolectric.buildService(LocalNotificationService::class.java, service).create().startCommand(0, 1)
    }

    @Test
    fun morningReminderAtSevenPostsOnItsChannelAndReturnsTheNextDayUntilTurnedOff() {
        // At 6:30 the 7:00 slot is still ahead, so the first alarm is expected today rather than
        // on the next day.
        clockAt(at(6, 30))
        settings.setAmHour(7)
        fire(alarmAt(at(7))!!)

        val posted = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.am_notification_channel_id), posted.channelId)
        assertEquals(app.getString(R.string.pushAMDescription), shadowOf(posted).contentText)
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
        assertNotNull(alarmAt(at(7, days = 1)))

        // Turning the reminder off must also cancel the alarm already set for tomorrow.
        settings.setAmNotificationEnabled(false)
        assertNull(alarmAt(at(7, days = 1)))
    }

    @Test
    fun choicesMadeInSettingsSurviveTheNextStart() {
        settings.setPmNotificationEnabled(false)
        settings.setAmHour(7)
        // Running onCreate again stands for a restart, which must not put the default reminders
        // back over the saved choices.
        app.onCreate()

        val state = SettingsViewModel(app).uiState.value
        assertEquals(listOf(true, false, 7), listOf(state.amNotificationEnabled, state.pmNotificationEnabled, state.amHour))
    }

    @Test
    fun eveningReminderHourIsAnAfternoonHourAndPostsThePmReminder() {
        clockAt(at(12, 30))
        // Hour 8 is read as 8 p.m., so with the clock at 12:30 the alarm is due at 20:00 the same
        // day.
        settings.setPmHour(8)
        fire(alarmAt(at(20))!!)

        val posted = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.pm_notification_channel_id), posted.channelId)
        assertEquals(app.getString(R.string.pushPMDescription), shadowOf(posted).contentText)
    }
}
