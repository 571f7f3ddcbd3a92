/*
 * Holds the current theme choices as Compose snapshot state, so composables reading these
 * properties recompose when DevotionTheme assigns them.
 */
package com.fenvorio.android.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontFamily

object DevotionThemeSettings {
    var isDarkThemeEnabled: Boolean by mutableStateOf(false)
    var currentFontFamily: FontFamily by mutableStateOf(caviarFamily)
}
