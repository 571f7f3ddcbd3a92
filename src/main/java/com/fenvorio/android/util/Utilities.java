/*
 * Works out the next time a reminder hour occurs and arms an AlarmManager broadcast for it, using
 * one fixed request code per slot. It also stores the armed time in the "setting" preferences.
 * scheduleNextNotification reads each slot's enabled flag and stored hour and calls the matching
 * setter. Both setters go through schedule(), which also lowers active_notification_id to the
 * earliest time seen so far. For a given request code the PendingIntent is built the same way
 * every time, so re-arming a slot replaces its earlier alarm, and cancelling needs only that code.
 */
package com.fenvorio.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

/**
 * Daily AM/PM reminders: each enabled slot keeps one alarm that broadcasts
 * com.fenvorio.android.util.broadcast.ALARM to LocalNotification at its hour. The hours and
 * flags are the Settings screen's values in the "setting" preferences (PM hours are 1-12).
 */
public class Utilities {
	public static final String ALARM_ACTION = "com.fenvorio.android.util.broadcast.ALARM";
	public static final int AM_REQUEST_CODE = 1123581331;
	public static final int PM_REQUEST_CODE = 1123581332;

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static void setAMNotification(Context context, int hour) {
		schedule(context, "am", hour, AM_REQUEST_CODE);
	}

	public static void setPMNotification(Context context, int hour) {
		// A stored 6 becomes hour-of-day 18, so the alarm is set for 18:00.
		schedule(context, "pm", hour + 12, PM_REQUEST_CODE);
	}

	/**
	 * The slot is chosen only by requestCode, so this method and cancelPMNotification cancel
	 * whichever alarm matches the code passed in.
	 */
	public static void cancelAMNotification(Context context, int requestCode) {
		alarmManager(context).cancel(alarmIntent(context, requestCode));
	}

	public static void cancelPMNotification(Context context, int requestCode) {
		alarmManager(context).cancel(alarmIntent(context, requestCode));
	}

	/** Arms the next alarm of each enabled slot at its stored hour. */
	public static void scheduleNextNotification(Context context) {
		if (getAMNotificationActive(context))
			setAMNotification(context, storedHour(context, "am_notification"));
		if (getPMNotificationActive(context))
			setPMNotification(context, storedHour(context, "pm_notification"));
	}

	public static boolean getAMNotificationActive(Context context) {
		// The flags are stored as the strings "true" and "false". A missing key, or any other
		// text, reads as off.
		return "true".equals(settings(context).getString("am_notification_enabled", "false"));
	}

	public static boolean getPMNotificationActive(Context context) {
		return "true".equals(settings(context).getString("pm_notification_enabled", "false"));
	}

	/** The reminder that is due now: "PM" from noon on, else "AM". */
	public static String getWhichNotificationInUse(Context context) {
		// Only the current hour decides the result; the context and the enabled flags are not
		// consulted.
		return now().get(Calendar.HOUR_OF_DAY) >= 12 ? "PM" : "AM";
	}

	/** The time in milliseconds of the earliest armed reminder. */
	public static long getActiveNotificationId(Context context) {
		// Long.MAX_VALUE is the default so that the first Math.min in schedule() takes the new
		// alarm time.
		return settings(context).getLong("active_notification_id", Long.MAX_VALUE);
	}

	public static void setActiveNotificationId(Context context, long id) {
		settings(context).edit().putLong("active_notification_id", id).apply();
	}

	public static void setAMNotificationWhenConsumed(Context context, Calendar calendar) {
		settings(context).edit().putLong("am_notification_consumed", calendar.getTimeInMillis()).apply();
	}

	public static void setPMNotificationWhenConsumed(Context context, Calendar calendar) {
		settings(context).edit().putLong("pm_notification_consumed", calendar.getTimeInMillis()).apply();
	}

	public static void debugLog(String message, Exception e) {
		Log.d("Utilities", message, e);
	}

	private static int storedHour(Context context, String key) {
		try {
			// The hour is kept as a string. A missing key falls back to "6", and text that does
			// not parse also gives 6.
			return Integer.parseInt(settings(context).getString(key, "6"));
		} catch (NumberFormatException e) {
			return 6;
		}
	}

	private static void schedule(Context context, String slot, int hourOfDay, int requestCode) {
		Calendar next = now();
		next.set(Calendar.HOUR_OF_DAY, hourOfDay);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Example: at 07:30 with hour 6, the calendar reads 06:00 today, which is not after now,
		// so it moves to 06:00 tomorrow. A time equal to now is also pushed to the next day.
		if (!next.after(now()))
			next.add(Calendar.DAY_OF_YEAR, 1);
		long time = next.getTimeInMillis();

		AlarmManager alarmManager = alarmManager(context);
		PendingIntent intent = alarmIntent(context, requestCode);
		// From Android 12 (S), exact alarms need the app to be allowed to schedule them. Without
		// that permission the inexact call is used, which may fire later. Both calls can still
		// fire while the device idles.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms())
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent);
		else
			alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent);
		// The key becomes "am_notification_time" or "pm_notification_time", according to the slot.
		settings(context).edit().putLong(slot + "_notification_time", time).apply();
		// This value can only go down here. A later alarm never replaces an earlier stored time.
		setActiveNotificationId(context, Math.min(getActiveNotificationId(context), time));
	}

	/** Now by System.currentTimeMillis(), the clock LocalNotificationService compares the stored times with. */
	private static Calendar now() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		return now;
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent alarmIntent(Context context, int requestCode) {
		// setPackage limits the broadcast to this app's own receivers.
		Intent intent = new Intent(ALARM_ACTION).setPackage(context.getPackageName());
		// FLAG_IMMUTABLE gives the mutability flag that Android 12 and later require.
		// FLAG_UPDATE_CURRENT keeps a single PendingIntent per request code.
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
