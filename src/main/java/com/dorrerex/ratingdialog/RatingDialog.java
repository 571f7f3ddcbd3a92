/*
 * Decides when to ask the user to rate the app and remembers the answer across launches in a
 * private SharedPreferences file. The constructor loads the launch counter, the last prompt time
 * and the two stop flags. Each showRatingDialog call either shows the prompt, which resets the
 * counter and time, or increments and saves the counter. The prompt's buttons open the store
 * listing, stop all future prompts, or postpone the prompt by resetting the counter and time.
 */
package com.dorrerex.ratingdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Calendar;
import java.util.Date;

public class RatingDialog {
	private final static String PREFERENCES_KEY = "salem_rating_preferences";
	private final static String LAST_LAUNCH_DATE = "salem_rating.last_launch_date";
	private static final String NEVER_REMINDER = "salem_rating.never_reminder";
	private final static String LAUNCH_TIMES = "salem_rating.launch_times";
	private final static String WAS_RATED = "salem_rating.was_rated";
	
	private Context mContext;
	private SharedPreferences mPreferences;
	private String mAppPackageName;
	private boolean wasRated;
	private boolean neverReminder;
	private long lastLaunchDate;
	private int launchTimes;
	private Dialog mDialog;
	
	public RatingDialog(Context activity) {
		this.mContext = activity;
		mAppPackageName = activity.getPackageName();
		// The file name is prefixed with the package name, so each app gets its own preferences
		// file.
		mPreferences = mContext.getSharedPreferences(this.mAppPackageName + "." + PREFERENCES_KEY, mContext.MODE_PRIVATE);
		wasRated = mPreferences.getBoolean(WAS_RATED, false);
		neverReminder = mPreferences.getBoolean(NEVER_REMINDER, false);
		launchTimes = mPreferences.getInt(LAUNCH_TIMES, 0);
		// -1 means no time is stored yet, which daysDiff treats as a first run.
		lastLaunchDate = mPreferences.getLong(LAST_LAUNCH_DATE, -1);
	}
	
	public void showRatingDialog() {
		// An open dialog is left alone, and the counter is not touched.
		if(mDialog != null && mDialog.isShowing())
			return;
		
		if(canShowDialog()) {
			mDialog = createRatingDialog();
			mDialog.show();
			updateLaunchDate();
			updatelaunchCount(true);
			launchTimes = 0;
		}else {
			updatelaunchCount(false);
		}
	}
	
	private Dialog createRatingDialog() {
		// The cast requires the context passed to the constructor to be an Activity, or it throws
		// ClassCastException.
		AlertDialog.Builder builder = new AlertDialog.Builder((Activity)mContext);
		
		builder.setTitle(R.string.rating_title)
		.setMessage(R.string.rating_body)
		.setPositiveButton(R.string.rating_rate_it, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				rateIt();
				mDialog.dismiss();
			}
		})
		.setNegativeButton(R.string.rating_never, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				neverRateIt();
				mDialog.dismiss();
			}
		})
		.setNeutralButton(R.string.rating_later, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				updatelaunchCount(true);
				updateLaunchDate();
				mDialog.dismiss();
			}
		});
		return builder.create();
	}
	
	private boolean canShowDialog() {
		if(neverReminder || wasRated)
			return false;
		int maxLaunchTimes = mContext.getResources().getInteger(R.integer.rating_max_launch_times);
		int maxDaysAfter = mContext.getResources().getInteger(R.integer.rating_max_days_after);
		// Either limit is enough: a counter at the launch limit shows the prompt even when zero
		// days have passed.
		return(launchTimes >= maxLaunchTimes || daysDiff() >= maxDaysAfter);
	}

	private int daysDiff() {
		// On the first check the current time is stored and 0 is returned, so the day limit counts
		// from this call.
		if(lastLaunchDate == -1) {
			updateLaunchDate();
			return 0;
		}
		// Integer division truncates, so 47 hours is 1 day; 86,400,000 ms per day fits in an int.
		return (int) ((Calendar.getInstance().getTimeInMillis() - lastLaunchDate) /(1000 * 60 * 60 * 24));
	}
	
	private void updatelaunchCount(boolean isReset) {
		if(isReset)
			launchTimes = 0;
		else
			launchTimes++;
		// apply saves in the background, so the field is the value later checks read.
		mPreferences.edit().putInt(LAUNCH_TIMES, launchTimes).apply();
	}
	
	private void updateLaunchDate() {
		Date now = new Date();
		lastLaunchDate = now.getTime();
		mPreferences.edit().putLong(LAST_LAUNCH_DATE, now.getTime()).apply();
	}
	
	private void rateIt() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mAppPackageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
		mPreferences.edit().putBoolean(WAS_RATED, true).apply();

	}
	
	private void neverRateIt() {
		mPreferences.edit().putBoolean(NEVER_REMINDER, true).apply();	
	}
	
}
