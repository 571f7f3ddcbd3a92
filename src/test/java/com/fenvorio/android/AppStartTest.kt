/*
 * Runs without a Config override, so Robolectric creates the manifest's App and runs its onCreate
 * before the test. The test then checks what onCreate left behind: the App singleton, the remote
 * API and billing client, three notification channels, two alarms and suppressed in-app messages.
 */
package com.fenvorio.android

import android.app.AlarmManager
import android.app.NotificationManager
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun onCreateSetsUpServicesChannelsAndDailyReminders() {
        // The cast holds only because no Config replaces the application, unlike the other test
        // classes here.
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.get())
        assertNotNull(app.remoteApi)
        assertNotNull(app.salemBillingClient)

        // The !! fails at once if the manager is missing.
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        for (channel in listOf(getString(R.string.am_notification_channel_id),
                getString(R.string.pm_notification_channel_id), "remote_notification_channel")) {
            // The channel id is the failure message, so a failure names the missing channel.
            assertNotNull(channel, notifications.getNotificationChannel(channel))
        }
        // Reminders are on by default: the AM and the PM alarm are armed.
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
        // In-app messages wait until onboarding has been shown.
        assertTrue(FirebaseInAppMessaging.getInstance().areMessagesSuppressed())
    }

    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
