/*
 * Starts LocalNotificationService when the alarm broadcast arrives, so the reminder is posted;
 * broadcasts with any other action are ignored.
 */
package com.fenvorio.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotification extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.fenvorio.android.util.broadcast.ALARM")) {
			Intent i = new Intent(context, LocalNotificationService.class);
			context.startService(i);
		}
	}
}
