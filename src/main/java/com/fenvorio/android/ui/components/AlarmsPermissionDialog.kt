/*
 * Shows a dialog asking the user to allow exact alarms for the daily reminder. OK opens this app's
 * exact-alarm settings screen on Android 12 and up, while Cancel stores a refusal flag in
 * preferences. Every path, including tapping outside, ends in the caller's onDismiss, so the
 * caller decides whether the dialog stays shown.
 */
package com.fenvorio.android.ui.components

import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.util.Preferences

@Composable
fun AlarmsPermissionDialog(fontFamily:FontFamily = FontFamily.Default, onDismiss:() -> Unit) {
	val context = LocalContext.current
	
	AlertDialog(
		onDismissRequest = onDismiss,
		confirmButton = {
			TextButton(onClick = {
				//Check Android 12 and up
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
					// The "package:" URI opens the settings screen for this app only; this action
					// exists only from API 31, hence the check.
					context.startActivity(Intent(ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}")))
				}
				onDismiss()
			}) { Text(stringResource(R.string.ok), fontFamily = fontFamily) }
		}, dismissButton = {
			TextButton(onClick = {
				Preferences.saveBoolean(context, "denied_ask_for_alarms", true)
				onDismiss()
			}) { Text(stringResource(R.string.cancel), fontFamily = fontFamily) }
		}, text = { Text(stringResource(R.string.daily_reminder_msg), fontFamily = fontFamily) })
}

@Preview
@Composable
private fun PreviewAlarmsPermissionDialog() {
	DevotionTheme {
		// Uses the default font and an empty dismiss callback.
		AlarmsPermissionDialog { }
	}
}
