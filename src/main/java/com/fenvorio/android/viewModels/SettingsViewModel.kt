/*
 * Reads settings from two SharedPreferences-backed stores and LocaleManager into one
 * SettingsUiState, then keeps that snapshot in step as the screen changes values. Each setter
 * writes storage first and then publishes a copied state. The notification setters then reschedule
 * alarms from that copied state. reload rebuilds the whole snapshot and is the only place after
 * construction where canScheduleExactAlarms is queried again.
 */
package com.fenvorio.android.viewModels

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvorio.android.util.LocaleManager
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.Utilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * View model for the settings screen.
 *
 * Holds all settings state as a [StateFlow] and exposes targeted mutators.
 * Each mutator writes to the appropriate persistence layer (prefs or
 * [LocaleManager]) and updates the in-memory state.
 */
class SettingsViewModel(private val app: Application) : ViewModel() {

    /**
     * Must stay declared above _uiState: property initializers run top to bottom, and loadState
     * reads settingsPrefs while _uiState is being built.
     */
    private val settingsPrefs: SharedPreferences =
        app.getSharedPreferences("setting", Context.MODE_PRIVATE)

    private val _uiState = MutableStateFlow(loadState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    private fun loadState(): SettingsUiState {
        // canScheduleExactAlarms only exists from API 31 (S); below that the flag is simply set to
        // true.
        val canSchedule = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            am.canScheduleExactAlarms()
        } else {
            true
        }

        // Flags are stored as the strings "true"/"false", so any other stored text reads as false,
        // and an hour such as "abc" fails toIntOrNull and falls back to 6. isDarkTheme is true
        // when the key is absent, otherwise the stored value.
        return SettingsUiState(
            isDarkTheme = !Preferences.exist(app, "is_dark_theme") ||
                    Preferences.getBoolean(app, "is_dark_theme"),
            fontFamily = settingsPrefs.getString("font_family", "") ?: "",
            amNotificationEnabled = settingsPrefs.getString("am_notification_enabled", "false") == "true",
            pmNotificationEnabled = settingsPrefs.getString("pm_notification_enabled", "false") == "true",
            amHour = settingsPrefs.getString("am_notification", "6")?.toIntOrNull() ?: 6,
            pmHour = settingsPrefs.getString("pm_notification", "6")?.toIntOrNull() ?: 6,
            language = LocaleManager.getLanguage(app),
            bibleVersion = settingsPrefs.getString("bible_version", "0") ?: "0",
            bibleVersionEnabled = settingsPrefs.getString("bible_version_enabled", "true") == "true",
            canScheduleExactAlarms = canSchedule,
        )
    }

    fun setDarkTheme(isDark: Boolean) {
        Preferences.saveBoolean(app, "is_dark_theme", isDark)
        _uiState.value = _uiState.value.copy(isDarkTheme = isDark)
    }

    fun setFontFamily(fontFamily: String) {
        settingsPrefs.edit {
            putString("font_family", fontFamily)
        }
        _uiState.value = _uiState.value.copy(fontFamily = fontFamily)
    }

    fun setAmNotificationEnabled(enabled: Boolean) {
        settingsPrefs.edit {
            putString("am_notification_enabled", enabled.toString())
        }
        _uiState.value = _uiState.value.copy(amNotificationEnabled = enabled)
        // updateAlarms reads _uiState, so the copy above must come first; it cancels and
        // re-creates both the AM and PM alarms, not just this one.
        updateAlarms()
    }

    fun setPmNotificationEnabled(enabled: Boolean) {
        settingsPrefs.edit {
            putString("pm_notification_enabled", enabled.toString())
        }
        _uiState.value = _uiState.value.copy(pmNotificationEnabled = enabled)
        updateAlarms()
    }

    fun setAmHour(hour: Int) {
        settingsPrefs.edit {
            putString("am_notification", hour.toString())
        }
        _uiState.value = _uiState.value.copy(amHour = hour)
        // When disabled, only the hour is saved; it is scheduled later when
        // setAmNotificationEnabled(true) runs updateAlarms.
        if (_uiState.value.amNotificationEnabled) {
            Utilities.cancelAMNotification(app, Utilities.AM_REQUEST_CODE)
            Utilities.setAMNotification(app, hour)
        }
    }

    fun setPmHour(hour: Int) {
        settingsPrefs.edit {
            putString("pm_notification", hour.toString())
        }
        _uiState.value = _uiState.value.copy(pmHour = hour)
        if (_uiState.value.pmNotificationEnabled) {
            Utilities.cancelPMNotification(app, Utilities.PM_REQUEST_CODE)
            Utilities.setPMNotification(app, hour)
        }
    }

    fun setLanguage(language: String) {
        LocaleManager.setNewLocale(app, language)
        _uiState.value = _uiState.value.copy(language = language)
        // The exact, case-sensitive match means "en" also stores "false"; the saved bibleVersion
        // itself is left unchanged.
        if (language != "EN") {
            settingsPrefs.edit { putString("bible_version_enabled", "false") }
            _uiState.value = _uiState.value.copy(bibleVersionEnabled = false)
        } else {
            settingsPrefs.edit { putString("bible_version_enabled", "true") }
            _uiState.value = _uiState.value.copy(bibleVersionEnabled = true)
        }
    }

    fun setBibleVersion(version: String) {
        settingsPrefs.edit {
            putString("bible_version", version)
        }
        _uiState.value = _uiState.value.copy(bibleVersion = version)
    }

    /**
     * Cancels both alarms unconditionally, then schedules each enabled one at its hour, e.g. AM on
     * at 6 with PM off leaves only the AM alarm.
     */
    private fun updateAlarms() {
        val state = _uiState.value
        Utilities.cancelAMNotification(app, Utilities.AM_REQUEST_CODE)
        Utilities.cancelPMNotification(app, Utilities.PM_REQUEST_CODE)
        if (state.amNotificationEnabled) {
            Utilities.setAMNotification(app, state.amHour)
        }
        if (state.pmNotificationEnabled) {
            Utilities.setPMNotification(app, state.pmHour)
        }
    }

    /** Reloads all settings from storage. */
    fun reload() {
        // Re-queries AlarmManager too, so exact-alarm access granted outside the app shows up
        // here.
        _uiState.value = loadState()
    }

    class Factory(private val app: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this cast only holds when the factory is asked for
            // SettingsViewModel.
            return SettingsViewModel(app) as T
        }
    }
}
