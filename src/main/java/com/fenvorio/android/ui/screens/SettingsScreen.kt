/*
 * Shows the app's settings screen. It reads the SettingsViewModel's ui state, draws the rows for
 * theme, font, reminders, exact alarms, devotional language, Bible version, privacy, about and
 * legal, and sends each change back through a view model setter. Remembered boolean flags decide
 * which picker or dialog is shown. Font and language changes then open a restart prompt, while the
 * dark theme switch calls restartApp at once. The private row and dialog composables below give
 * every entry the same padding, typography and the font family chosen by the user.
 */
package com.fenvorio.android.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.activity.MainActivity
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.devotion_text_primary_light
import com.fenvorio.android.theme.DividerColor
import com.fenvorio.android.theme.DividerColorLight
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.ui.components.AlarmsPermissionDialog
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.restartApp
import com.fenvorio.android.viewModels.SettingsViewModel
import com.dorrerex.analytics.FirebaseSalemAnalytics

/**
 * Passing onBack and the two navigation callbacks keeps all routing with the caller. The default
 * view model is built with a factory from the application context, which must be an App or the
 * cast throws.
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToLegal: () -> Unit,
    settingsViewModel: SettingsViewModel = viewModel(
        factory = SettingsViewModel.Factory(LocalContext.current.applicationContext as App),
    ),
) {
    val context = LocalContext.current
    // Collected as Compose state, so any change the view model makes to the row values, such as a
    // new hour or language code, recomposes this screen.
    val uiState by settingsViewModel.uiState.collectAsState()

    // Each flag is set by a row's click and cleared by its dialog's dismiss or select. Plain
    // remember does not survive a configuration change, so an open dialog closes on rotation.
    var showAmHourPicker by remember { mutableStateOf(false) }
    var showPmHourPicker by remember { mutableStateOf(false) }
    var showFontPicker by remember { mutableStateOf(false) }
    var showLanguagePicker by remember { mutableStateOf(false) }
    var showBibleVersionPicker by remember { mutableStateOf(false) }
    var showRestartDialog by remember { mutableStateOf(false) }
    var showAlarmDialog by remember { mutableStateOf(false) }

    // The chosen font family is applied to every text below, including dialog text, so a new font
    // only shows after whatever restartApp does.
    val activeFontFamily = rememberSelectedFontFamily()

    // When the stored flag is true, the alarm dialog is not opened automatically on entry. The AM
    // and PM switches below still open it because they do not read this value.
    val askForAlarmsAndReminderPermission = !Preferences.getBoolean(
        context,
        "denied_ask_for_alarms",
    )

    // The permission result is not used.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { }

    // Does nothing below API 33, where posting notifications needs no runtime grant. On API 33 and
    // up it launches the request only while the permission is still missing, so repeated calls are
    // harmless once it is granted.
    val requestNotificationPermission = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            if (!granted) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine.
    val analyticsScreen = stringResource(R.string.analytics_screen_settings)
    // Keyed on Unit, so this runs once each time the screen enters composition and not on
    // recomposition. canScheduleExactAlarms is read from the state at the moment the effect runs.
    LaunchedEffect(Unit) {
        FirebaseSalemAnalytics.getInstance(context).logView(analyticsScreen)
        requestNotificationPermission()
        if (askForAlarmsAndReminderPermission && !uiState.canScheduleExactAlarms) {
            // The exact-alarm dialog only applies from API 31, so older devices never see it even
            // when the flag check passes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                showAlarmDialog = true
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.settings),
                        color = Color.White,
                        fontFamily = activeFontFamily,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = devotion_primary,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White,
                ),
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // --- Color settings ---
            SettingsHeader(stringResource(R.string.color_settings), activeFontFamily)
            // Unlike the font and language choices, the dark theme toggle has no confirm step: it
            // saves the value and calls restartApp right away.
            SettingsSwitchRow(
                title = stringResource(R.string.on),
                checked = uiState.isDarkTheme,
                onCheckedChange = { enabled ->
                    settingsViewModel.setDarkTheme(enabled)
                    restartApp(context)
                },
                fontFamily = activeFontFamily,
            )
            // A blank stored font shows the Caviar label, so a fresh install shows a value even
            // though no radio in the font picker will be checked.
            SettingsClickRow(
                title = stringResource(R.string.font),
                subtitle = uiState.fontFamily.ifBlank { stringResource(R.string.caviar) },
                fontFamily = activeFontFamily,
            ) { showFontPicker = true }

            // --- Notifications ---
            SettingsHeader(stringResource(R.string.notifications), activeFontFamily)
            // Turning a reminder on also asks for the notification permission and, on API 31+
            // without exact alarm access, opens the alarm dialog. Turning it off only saves the
            // value.
            SettingsSwitchRow(
                title = stringResource(R.string.am),
                checked = uiState.amNotificationEnabled,
                onCheckedChange = { enabled ->
                    settingsViewModel.setAmNotificationEnabled(enabled)
                    if (enabled) {
                        requestNotificationPermission()
                        if (!uiState.canScheduleExactAlarms && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            showAlarmDialog = true
                        }
                    }
                },
                fontFamily = activeFontFamily,
            )
            // The hour row exists only while the reminder is on, so the hour picker cannot be
            // opened for a disabled reminder.
            if (uiState.amNotificationEnabled) {
                // The subtitle is built from the stored hour, so amHour 6 shows "6:00 AM".
                SettingsClickRow(
                    title = stringResource(R.string.early),
                    subtitle = "${uiState.amHour}:00 AM",
                    fontFamily = activeFontFamily,
                ) { showAmHourPicker = true }
            }
            SettingsSwitchRow(
                title = stringResource(R.string.pm),
                checked = uiState.pmNotificationEnabled,
                onCheckedChange = { enabled ->
                    settingsViewModel.setPmNotificationEnabled(enabled)
                    if (enabled) {
                        requestNotificationPermission()
                        if (!uiState.canScheduleExactAlarms && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            showAlarmDialog = true
                        }
                    }
                },
                fontFamily = activeFontFamily,
            )
            if (uiState.pmNotificationEnabled) {
                // Here pmHour 8 shows "8:00 PM". The hour is shown as stored, with no 24-hour
                // conversion.
                SettingsClickRow(
                    title = stringResource(R.string.pm),
                    subtitle = "${uiState.pmHour}:00 PM",
                    fontFamily = activeFontFamily,
                ) { showPmHourPicker = true }
            }
            // Shown on API 31+ only while exact alarms cannot be scheduled. It disappears once
            // uiState reports access, which depends on the view model refreshing that value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !uiState.canScheduleExactAlarms) {
                SettingsClickRow(
                    title = stringResource(R.string.alarms),
                    subtitle = stringResource(R.string.on_boarding_alarms_permission_desc),
                    fontFamily = activeFontFamily,
                ) {
                    // The notification request runs first, then the system exact-alarm settings
                    // page opens for this app. The package: URI scopes that page to this package.
                    requestNotificationPermission()
                    val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                    intent.data = Uri.parse("package:${context.packageName}")
                    context.startActivity(intent)
                }
            }

            // --- Devotional language ---
            SettingsHeader(stringResource(R.string.devo_language), activeFontFamily)
            // The subtitle turns the stored language code into its localized name through
            // languageDisplayName.
            SettingsClickRow(
                title = stringResource(R.string.devo_language),
                subtitle = languageDisplayName(uiState.language),
                fontFamily = activeFontFamily,
            ) { showLanguagePicker = true }

            // --- Bible version ---
            SettingsHeader(stringResource(R.string.bible_version_setting), activeFontFamily)
            // When bibleVersionEnabled is false, the Surface ignores clicks and the text is
            // dimmed. The check inside the lambda is a second guard on the same flag.
            SettingsClickRow(
                title = stringResource(R.string.bible_version_setting),
                subtitle = bibleVersionDisplayName(uiState.bibleVersion),
                enabled = uiState.bibleVersionEnabled,
                fontFamily = activeFontFamily,
            ) {
                if (uiState.bibleVersionEnabled) showBibleVersionPicker = true
            }

            // --- Privacy options, shown only when required ---
            val consentInformation = (context as? MainActivity)?.euConsentInfo
            // The safe cast and the == true comparison hide this section when the context is not
            // MainActivity, when euConsentInfo is null, or when no privacy options are required.
            if (consentInformation?.requiresPrivacyOptions() == true) {
                SettingsHeader(stringResource(R.string.privacy_options_header), activeFontFamily)
                SettingsClickRow(
                    title = stringResource(R.string.privacy_options),
                    fontFamily = activeFontFamily,
                ) {
                    // If the context is not an Activity, the click does nothing. The form is shown
                    // with an empty completion callback, so its result is not used.
                    val activity = context as? Activity ?: return@SettingsClickRow
                    consentInformation.showPrivacyOptionsForm(activity) { }
                }
            }

            SettingsHeader(stringResource(R.string.about), activeFontFamily)
            SettingsClickRow(
                title = stringResource(R.string.about),
                fontFamily = activeFontFamily,
                onClick = onNavigateToAbout,
            )
            SettingsClickRow(
                title = stringResource(R.string.legal),
                fontFamily = activeFontFamily,
                onClick = onNavigateToLegal,
            )
        }
    }

    // --- Dialogs ---

    if (showFontPicker) {
        // The option strings are the localized font names, and the chosen string itself is what
        // gets saved. A radio is checked only when the stored value matches one of these three
        // strings exactly.
        PickerDialog(
            title = stringResource(R.string.font),
            options = listOf(
                stringResource(R.string.caviar),
                stringResource(R.string.montserrat),
                stringResource(R.string.roboto),
            ),
            selected = uiState.fontFamily,
            onDismiss = { showFontPicker = false },
            onSelect = { value ->
                settingsViewModel.setFontFamily(value)
                showFontPicker = false
                showRestartDialog = true
            },
            fontFamily = activeFontFamily,
        )
    }

    // Codes and labels are parallel lists. The code is what gets saved, and the label at the same
    // index is what the user sees.
    if (showLanguagePicker) {
        val options = listOf("EN", "ES", "PT", "KO", "ZH")
        val labels = listOf(
            stringResource(R.string.english),
            stringResource(R.string.spanish),
            stringResource(R.string.portuguese),
            stringResource(R.string.korean),
            stringResource(R.string.chinese),
        )
        PickerDialog(
            title = stringResource(R.string.devo_language),
            options = options,
            labels = labels,
            selected = uiState.language,
            onDismiss = { showLanguagePicker = false },
            onSelect = { value ->
                settingsViewModel.setLanguage(value)
                showLanguagePicker = false
                showRestartDialog = true
            },
            fontFamily = activeFontFamily,
        )
    }

    if (showBibleVersionPicker) {
        // Versions are stored as the strings "0", "1" and "2", matching bibleVersionDisplayName
        // below. This picker does not open the restart dialog, unlike the font and language
        // pickers.
        val options = listOf("0", "1", "2")
        val labels = listOf("NLT", "KJV", "NIV")
        PickerDialog(
            title = stringResource(R.string.bible_version_setting),
            options = options,
            labels = labels,
            selected = uiState.bibleVersion,
            onDismiss = { showBibleVersionPicker = false },
            onSelect = { value ->
                settingsViewModel.setBibleVersion(value)
                showBibleVersionPicker = false
            },
            fontFamily = activeFontFamily,
        )
    }

    // AM hours 5 through 12 are offered. The dialog saves only when OK is pressed.
    if (showAmHourPicker) {
        HourPickerDialog(
            title = stringResource(R.string.am),
            initial = uiState.amHour,
            range = 5..12,
            fontFamily = activeFontFamily,
            onDismiss = { showAmHourPicker = false },
            onSelect = { value ->
                settingsViewModel.setAmHour(value)
                showAmHourPicker = false
            },
        )
    }

    // PM hours 6 through 11 are offered. The value passed to setPmHour is the plain hour shown,
    // for example 8 for 8:00 PM.
    if (showPmHourPicker) {
        HourPickerDialog(
            title = stringResource(R.string.pm),
            initial = uiState.pmHour,
            range = 6..11,
            fontFamily = activeFontFamily,
            onDismiss = { showPmHourPicker = false },
            onSelect = { value ->
                settingsViewModel.setPmHour(value)
                showPmHourPicker = false
            },
        )
    }

    // Opened after a font or language choice. Cancel only hides it, leaving the new value saved
    // but not yet applied by restartApp.
    if (showRestartDialog) {
        RestartDialog(
            fontFamily = activeFontFamily,
            onDismiss = { showRestartDialog = false },
            onConfirm = { restartApp(context) },
        )
    }

    // The dismiss callback only clears the local flag. Anything else AlarmsPermissionDialog does
    // is up to that component.
    if (showAlarmDialog) {
        AlarmsPermissionDialog(
            fontFamily = activeFontFamily,
            onDismiss = { showAlarmDialog = false },
        )
    }
}

/**
 * The color follows DevotionThemeSettings.isDarkThemeEnabled rather than the current
 * MaterialTheme, so it matches the stored theme choice: the primary color when dark,
 * devotion_text_primary_light otherwise. The divider switches color on the same flag.
 */
@Composable
private fun SettingsHeader(title: String, fontFamily: FontFamily) {
    val textColor = if (DevotionThemeSettings.isDarkThemeEnabled) {
        MaterialTheme.colorScheme.primary
    } else {
        devotion_text_primary_light
    }
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 0.dp, bottom = 4.dp),
        color = textColor,
        fontFamily = fontFamily,
        style = MaterialTheme.typography.labelLarge,
    )
    HorizontalDivider(
        color = if (DevotionThemeSettings.isDarkThemeEnabled) DividerColor else DividerColorLight,
    )
}

/**
 * Only the Switch itself reacts to touch. Tapping the title text does not toggle the value.
 */
@Composable
private fun SettingsSwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    fontFamily: FontFamily,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = title,
            fontFamily = fontFamily,
            style = MaterialTheme.typography.bodyLarge,
        )
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Surface receives the click and the enabled flag, so a disabled row ignores taps as well as
 * looking dimmed.
 */
@Composable
private fun SettingsClickRow(
    title: String,
    subtitle: String = "",
    enabled: Boolean = true,
    fontFamily: FontFamily,
    onClick: () -> Unit,
) {
    Surface(onClick = onClick, enabled = enabled) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = if (enabled) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    // 0.38 alpha on onSurface is the usual Material look for disabled content,
                    // used for both lines when enabled is false.
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
                },
                fontFamily = fontFamily,
                style = MaterialTheme.typography.bodyLarge,
            )
            // A blank subtitle, the default, leaves out the second line, so about and legal rows
            // show a title only.
            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    color = if (enabled) {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    } else {
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
                    },
                    fontFamily = fontFamily,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Tapping a radio commits at once through onSelect, which is why the confirm button is empty.
 * Cancel or dismissing only calls onDismiss.
 */
@Composable
private fun PickerDialog(
    title: String,
    options: List<String>,
    selected: String,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
    fontFamily: FontFamily,
    labels: List<String> = options,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = stringResource(android.R.string.cancel),
                    fontFamily = fontFamily,
                )
            }
        },
        title = { Text(text = title, fontFamily = fontFamily) },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                options.forEachIndexed { index, option ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(
                            selected = selected == option,
                            onClick = { onSelect(option) },
                        )
                        Text(
                            text = labels.getOrElse(index) { option },
                            modifier = Modifier.padding(start = 8.dp),
                            fontFamily = fontFamily,
                        )
                    }
                }
            }
        },
    )
}

/**
 * The choice is held locally until OK, so cancelling leaves the stored hour unchanged.
 */
@Composable
private fun HourPickerDialog(
    title: String,
    initial: Int,
    range: IntRange,
    fontFamily: FontFamily,
    onDismiss: () -> Unit,
    onSelect: (Int) -> Unit,
) {
    // initial is read only when the dialog first composes. Closing the dialog removes it from
    // composition, so reopening starts again from the current stored hour.
    var selected by remember { mutableIntStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSelect(selected) }) {
                Text(text = stringResource(android.R.string.ok), fontFamily = fontFamily)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.cancel), fontFamily = fontFamily)
            }
        },
        title = { Text(text = title, fontFamily = fontFamily) },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // If initial lies outside range, for example 4 with 5..12, no radio is checked,
                // yet OK still sends 4 until a row is picked.
                range.forEach { hour ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(
                            selected = selected == hour,
                            onClick = { selected = hour },
                        )
                        Text(
                            text = "$hour:00",
                            modifier = Modifier.padding(start = 8.dp),
                            fontFamily = fontFamily,
                        )
                    }
                }
            }
        },
    )
}

/**
 * Only presents the choice. What happens on OK is the onConfirm supplied by the caller.
 */
@Composable
private fun RestartDialog(
    fontFamily: FontFamily,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = stringResource(android.R.string.ok), fontFamily = fontFamily)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.cancel), fontFamily = fontFamily)
            }
        },
        title = {
            Text(
                text = stringResource(R.string.apply_changes_title),
                fontFamily = fontFamily,
            )
        },
        text = {
            Text(
                text = stringResource(R.string.apply_changes_message),
                fontFamily = fontFamily,
            )
        },
    )
}

/**
 * An unknown code, including an empty one, is shown as the raw code.
 */
@Composable
private fun languageDisplayName(code: String): String = when (code) {
    "EN" -> stringResource(R.string.english)
    "ES" -> stringResource(R.string.spanish)
    "PT" -> stringResource(R.string.portuguese)
    "KO" -> stringResource(R.string.korean)
    "ZH" -> stringResource(R.string.chinese)
    else -> code
}

/**
 * Anything other than "1" or "2", such as "0", a blank or an unknown value, is shown as NLT.
 */
private fun bibleVersionDisplayName(version: String): String = when (version) {
    "1" -> "KJV"
    "2" -> "NIV"
    else -> "NLT"
}

// --- Previews ---

@Preview(showBackground = true)
@Composable
private fun PreviewSettingsHeader() {
    // Previews the header inside DevotionTheme so the theme colors and font lookup resolve as on
    // device.
    DevotionTheme {
        SettingsHeader(
            title = "Notifications",
            fontFamily = rememberSelectedFontFamily(),
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSettingsSwitchRow() {
    DevotionTheme {
        // Previews the switch row in its checked state with a no-op callback.
        SettingsSwitchRow(
            title = "PM Devotions",
            checked = true,
            onCheckedChange = {},
            fontFamily = rememberSelectedFontFamily(),
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSettingsClickRow() {
    DevotionTheme {
        // Previews a clickable row with a subtitle, so both text lines show in the enabled style.
        SettingsClickRow(
            title = "AM Time",
            subtitle = "6:00 AM",
            fontFamily = rememberSelectedFontFamily(),
            onClick = {},
        )
    }
}
