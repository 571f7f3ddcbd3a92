/*
 * Immutable snapshot of every value the settings screen shows; SettingsViewModel replaces it with
 * copy() on each change instead of mutating it.
 */
package com.fenvorio.android.viewModels

data class SettingsUiState(
    val isDarkTheme: Boolean = true,
    val fontFamily: String = "",
    val amNotificationEnabled: Boolean = false,
    val pmNotificationEnabled: Boolean = false,
    val amHour: Int = 6,
    val pmHour: Int = 6,
    val language: String = "EN",
    val bibleVersion: String = "0",
    val bibleVersionEnabled: Boolean = true,
    val canScheduleExactAlarms: Boolean = false,
)
