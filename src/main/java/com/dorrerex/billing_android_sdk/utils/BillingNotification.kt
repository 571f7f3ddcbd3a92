/*
 * Posts a billing notification on its own channel. The constructor registers that channel on
 * Android 8.0 and later, so an instance must exist before sendNotification posts to it. Every call
 * reuses one fixed id, so a newer notification replaces the one already shown instead of adding
 * another.
 */
package com.dorrerex.billing_android_sdk.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dorrerex.billing_android_sdk.R

class BillingNotification(val context: Context) {
    private val channelId = "billing_not_channel"

    init {
        // Notification channels exist only from API 26, and NotificationCompat ignores the channel
        // id on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.billing_not_channel_name)
            val descriptionText = context.getString(R.string.billing_not_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists with the same id adds no second channel, so
            // building several instances is fine.
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun sendNotification(sku: String?) {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_not_billing)
            .setContentTitle("${context.getString(R.string.billing_not_title)} ${sku ?: ""}")
            .setContentText(context.getString(R.string.billing_not_content))
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(context.getString(R.string.billing_not_content))
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // Any new notification with this same id replaces the previous one.
        val notificationId = 1001
        with(NotificationManagerCompat.from(context)) {
            notify(notificationId, builder.build())
        }
    }
}
