/*
 * Renders an onboarding step with a header and two permission cards, one for posting notifications
 * and one for scheduling exact alarms. A tap on a card sets a saveable request flag. The next
 * composition sees that flag and runs a SideEffect, which launches a coroutine that clears the
 * flag and then either asks for POST_NOTIFICATIONS through the activity-result launcher or opens
 * the exact-alarm settings page. The notification card is seeded once from the permission status
 * and the caller's notificationsEnabled, and is later updated by the launcher callback, which
 * reports to onNotificationEnabled. The alarm card is read again from AlarmManager on each resume.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.fenvorio.android.R
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.ui.components.OnboardingHeader
import com.fenvorio.android.ui.components.PermissionCard
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun UnlockFullExperienceScreen(
    model: OnboardingModel,
    notificationsEnabled: Boolean,
    onNotificationEnabled: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The request work below runs in coroutines on this scope, launched from SideEffect blocks, so
    // it starts after the frame commits and not during composition itself.
    val scope = rememberCoroutineScope()
    // The application context has no activity task of its own, which is why the alarm settings
    // intent below carries FLAG_ACTIVITY_NEW_TASK.
    val appContext = LocalContext.current.applicationContext

    // Drives the notification card's isEnable; rememberSaveable keeps the value across
    // configuration changes.
    val isGrantedPushNotification = rememberSaveable {
        mutableStateOf(false)
    }

    // A one-shot request flag, set by the notification card's onClick and consumed by the
    // SideEffect below.
    val shouldCheckForPushNotificationPermission = rememberSaveable {
        mutableStateOf(false)
    }

    // Has no initial check of its own; the resume effect writes the real value.
    val isGrantedScheduleAlarms = rememberSaveable {
        mutableStateOf(false)
    }

    // A one-shot flag that asks for the exact-alarm settings page to be opened.
    val shouldCheckForAlarmsPermission = rememberSaveable {
        mutableStateOf(false)
    }

    // Below API 33 a placeholder permission keeps the state object available
    val notificationPermissionState =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            rememberPermissionState(permission = android.Manifest.permission.POST_NOTIFICATIONS)
        } else {
            rememberPermissionState(permission = "empty")
        }

    // Granted marks the card on and reports true. Denied leaves the card off and reports false,
    // and the card can be tapped again to ask again.
    val addPersonLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            Log.d("PERMISSION_GRANTED", "notification allowed")
            isGrantedPushNotification.value = true
            shouldCheckForPushNotificationPermission.value = false
            onNotificationEnabled(true)
        } else {
            Log.d("PERMISSION_GRANTED", "notification not allowed")
            isGrantedPushNotification.value = false
            onNotificationEnabled(false)
        }
    }

    // The flag is cleared as the request starts, so a tap asks once, whatever the answer.
    if (shouldCheckForPushNotificationPermission.value)
        SideEffect {
            scope.launch(Dispatchers.Main) {
                shouldCheckForPushNotificationPermission.value = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // If the permission is already granted, no dialog is shown and the card and
                    // callback are switched on directly. For example, granted with
                    // notificationsEnabled false seeds an off card, and a tap lands here.
                    if (!notificationPermissionState.status.isGranted)
                        addPersonLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                    else {
                        isGrantedPushNotification.value = true
                        onNotificationEnabled(true)
                    }
                } else {
                    // Below API 33 there is no runtime notification permission, so a tap simply
                    // turns the card on.
                    isGrantedPushNotification.value = true
                    onNotificationEnabled(true)
                }
            }
        }

    if (shouldCheckForAlarmsPermission.value)
        SideEffect {
            scope.launch(Dispatchers.Main) {
                shouldCheckForAlarmsPermission.value = false
                // The intent is built on every version but started only on API 31 and above, where
                // ACTION_REQUEST_SCHEDULE_EXACT_ALARM exists; below that, the tap does nothing
                // beyond clearing the flag.
                val intentAlarms = Intent()
                intentAlarms.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intentAlarms.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                // The package URI points the settings page at this app's own entry.
                intentAlarms.data = Uri.parse("package:${appContext.packageName}")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    appContext.startActivity(intentAlarms)
                }
            }
        }

    // This runs once, when the screen enters composition, and sets the initial state of the
    // notification card.
    LaunchedEffect(Unit) {
        // Both the permission and the caller's flag must hold; either one missing gives an off
        // card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val areNotificationsPermissionGranted =
                notificationPermissionState.status.isGranted && notificationsEnabled
            isGrantedPushNotification.value = areNotificationsPermissionGranted

        } else {
            // With no runtime permission below API 33, only the caller's flag decides the initial
            // state.
            isGrantedPushNotification.value = notificationsEnabled
        }
    }

    // The alarm card is read again on every resume, so a grant made on the settings page shows on
    // return.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // canScheduleExactAlarms exists from API 31. Below that, exact alarms need no grant,
            // so the card is shown as on.
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            isGrantedScheduleAlarms.value = alarmManager.canScheduleExactAlarms()
        } else
            isGrantedScheduleAlarms.value = true
    }

    // The scroll modifier lets the header and both cards scroll when they are taller than the
    // screen.
    ConstraintLayout(
        modifier = modifier.verticalScroll(
            rememberScrollState(), enabled = true
        )
    ) {

        // The refs chain the header, then card1 30dp below it, then card2 30dp below card1, with
        // both cards spanning the parent's width.
        val (headerRef, card1Ref, card2Ref) = createRefs()
        OnboardingHeader(model = model, modifier = Modifier
            .padding(bottom = 20.dp)
            .constrainAs(
                ref = headerRef
            ) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            })

        val titleNotifications =
            stringResource(id = R.string.on_boarding_notification_permission_title)
        val descNotifications =
            stringResource(id = R.string.on_boarding_notification_permission_desc)

        // A tap on a card that is already on does nothing; otherwise it only sets the request
        // flag, and the SideEffect does the work.
        PermissionCard(
            title = titleNotifications,
            description = descNotifications,
            isEnable = isGrantedPushNotification.value,
            onClick = {
                if (!isGrantedPushNotification.value)
                    shouldCheckForPushNotificationPermission.value = true
            },
            modifier = Modifier.constrainAs(ref = card1Ref) {
                top.linkTo(headerRef.bottom, margin = 30.dp)
                start.linkTo(parent.start, margin = 0.dp)
                end.linkTo(parent.end, margin = 0.dp)
            })

        val titleAlarms = stringResource(id = R.string.on_boarding_alarms_permission_title)
        val descAlarms = stringResource(id = R.string.on_boarding_alarms_permission_desc)

        // The 80dp bottom padding leaves room below the last card at the end of the scroll.
        PermissionCard(
            title = titleAlarms,
            description = descAlarms,
            isEnable = isGrantedScheduleAlarms.value,
            onClick = {
                if (!isGrantedScheduleAlarms.value)
                    shouldCheckForAlarmsPermission.value = true
            },
            modifier = Modifier
                .padding(bottom = 80.dp)
                .constrainAs(ref = card2Ref) {
                    top.linkTo(card1Ref.bottom, margin = 30.dp)
                    start.linkTo(parent.start, margin = 0.dp)
                    end.linkTo(parent.end, margin = 0.dp)
                })
    }
}

@Preview
@Composable
private fun UnlockFullExperienceScreenPreview() {
    DevotionTheme {
        // Passes notificationsEnabled as true and a callback that ignores its value.
        UnlockFullExperienceScreen(OnboardingModel(), true, {})
    }
}
