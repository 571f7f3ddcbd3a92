/*
 * Posts the morning or evening devotion reminder and schedules the next one. onStart picks the
 * text and channel from the slot Utilities reports as in use, then builds a notification whose tap
 * opens MainActivity above its parent stack. It posts only when the current time has reached the
 * stored active value; it then sets that value to Long.MAX_VALUE, records when that slot was
 * consumed and asks Utilities to schedule the next alarm.
 */
package com.fenvorio.android.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.fenvorio.android.activity.MainActivity;
import com.fenvorio.android.R;

import java.util.Calendar;

public class LocalNotificationService extends Service {
	private NotificationManager mManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		long currentTime = System.currentTimeMillis();
		
		String message;
		String channelId;
		
		// Any value other than "PM" falls back to the morning text and channel.
		if (Utilities.getWhichNotificationInUse(this).equals("PM")) {
			message = getString(R.string.pushPMDescription);
			channelId = getString(R.string.pm_notification_channel_id);
		} else {
			message = getString(R.string.pushAMDescription);
			channelId = getString(R.string.am_notification_channel_id);
		}
		
		
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.devotion_icon)
                                .setContentTitle(getString(R.string.app_name))
                                .setAutoCancel(true)
                                .setContentText(message);
	    	
	      Intent resultIntent = new Intent(this, MainActivity.class);


	      TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	      // Adds MainActivity's declared parent activities, so pressing back after tapping the
	      // notification goes through them.
	      stackBuilder.addParentStack(MainActivity.class);

	      stackBuilder.addNextIntent(resultIntent);
	      // FLAG_UPDATE_CURRENT reuses a matching pending intent with new extras, and
	      // FLAG_IMMUTABLE stops the receiver from changing it.
	      PendingIntent resultPendingIntent =
	              stackBuilder.getPendingIntent(
	                  1123581321,
	                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
	              );
	      mBuilder.setContentIntent(resultPendingIntent);
	      NotificationManager mNotificationManager =
	          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	      // mId allows you to update the notification later on.
	      int mId = 1123581321;

	      // Example: a stored value of 1000 and a start time of 1005 pass, so the reminder posts;
	      // after the reset to Long.MAX_VALUE, later starts post nothing until a smaller value is
	      // stored.
	      if(currentTime >= Utilities.getActiveNotificationId(this)) {
	    	  // The reset comes before scheduling, so any value scheduleNextNotification stores is
	    	  // kept rather than overwritten.
	    	  Utilities.setActiveNotificationId(this, Long.MAX_VALUE);
	    	  
	    	  if (Utilities.getWhichNotificationInUse(this).equals("PM"))
	    		  Utilities.setPMNotificationWhenConsumed(this, Calendar.getInstance());
	    	  else
	    		  Utilities.setAMNotificationWhenConsumed(this, Calendar.getInstance());
	    	  
	    	  Utilities.scheduleNextNotification(this);
	    	  
	    	  // Scheduling has already happened, so the next alarm is set even when neither slot
	    	  // is enabled and nothing is shown.
	    	  if(Utilities.getAMNotificationActive(this) || Utilities.getPMNotificationActive(this))
	    		  mNotificationManager.notify(mId, mBuilder.build());
	      }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
