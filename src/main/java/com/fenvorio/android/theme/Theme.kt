/*
 * Builds the app's Material theme from stored preferences. DevotionTheme reads the dark-theme flag
 * and the font choice, publishes both through DevotionThemeSettings, and wraps content in
 * MaterialTheme with the matching color scheme. The font choice is stored under "font_family" in
 * the "setting" preferences and is matched against string resources, falling back to Caviar.
 * rememberSelectedFontFamily performs the same lookup as a remembered value for a single
 * composable.
 */
package com.fenvorio.android.theme

import android.content.Context

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

import com.fenvorio.android.R
import com.fenvorio.android.util.Preferences

/**
 * Light scheme; primaryContainer reuses the on-primary color, and roles not set here keep
 * Material's light defaults.
 */
private val LightThemeColors = lightColorScheme(
    primary = devotion_primary,
    onPrimary = devotion_on_primary,
    primaryContainer = devotion_on_primary,
    secondary = devotion_primary,
    background = devotion_background_light,
    onBackground = devotion_text_primary_light,
    surface = devotion_surface_light,
    onSurface = devotion_text_primary_light,
    surfaceVariant = devotion_surface_variant_light,
    onSurfaceVariant = devotion_text_secondary_light,
    outline = devotion_outline_color
)

/**
 * Dark scheme; primaryContainer and onPrimaryContainer are given the same color.
 */
private val DarkThemeColors = darkColorScheme(
    primary = devotion_primary,
    onPrimary = devotion_primary_dark,
    primaryContainer = devotion_on_primary_dark,
    onPrimaryContainer = devotion_primary_container_dark,
    secondary = devotion_primary,
    background = devotion_background_dark,
    onBackground = devotion_text_primary,
    surface = devotion_background_dark,
    onSurface = devotion_text_primary,
    surfaceVariant = devotion_gray,
    outline = devotion_outline_color
)

val caviarFamily = FontFamily(
    Font(resId = R.font.caviar_dreams, weight = FontWeight.Normal),
    Font(resId = R.font.caviar_dreams_italic, weight = FontWeight.Normal, style = FontStyle.Italic),
    Font(resId = R.font.caviar_dreams_bold, weight = FontWeight.Bold),
    Font(resId = R.font.caviar_dreams_bold_italic, weight = FontWeight.Bold, style = FontStyle.Italic)
)

val robotoFamily = FontFamily(
    Font(resId = R.font.roboto_regular, weight = FontWeight.Normal),
    Font(resId = R.font.roboto_italic, weight = FontWeight.Normal, style = FontStyle.Italic),
    Font(resId = R.font.roboto_bold, weight = FontWeight.Bold),
    Font(resId = R.font.roboto_bold, weight = FontWeight.Bold, style = FontStyle.Italic)
)

val montserratFamily = FontFamily(
    Font(resId = R.font.montserrat_regular, weight = FontWeight.Normal),
    Font(resId = R.font.montserrat_italic, weight = FontWeight.Normal, style = FontStyle.Italic),
    Font(resId = R.font.montserrat_bold, weight = FontWeight.Bold),
    Font(resId = R.font.montserrat_bold, weight = FontWeight.Bold, style = FontStyle.Italic)
)

@Composable
fun DevotionTheme(content: @Composable () -> Unit) {
    // The application context is used for the preference lookups below.
    val context = LocalContext.current.applicationContext
    // Dark theme is the default until the user has stored a choice
    DevotionThemeSettings.isDarkThemeEnabled =
        !Preferences.exist(
            context,
            "is_dark_theme"
        ) || Preferences.getBoolean(context, "is_dark_theme")
    // Reads the flag that was just written, so the scheme always matches the stored preference.
    val themeColors = if (DevotionThemeSettings.isDarkThemeEnabled) DarkThemeColors else LightThemeColors

    // Runs without remember, so preferences are reread on every recomposition of DevotionTheme.
    DevotionThemeSettings.currentFontFamily = getCurrentFontFamily(context)
    MaterialTheme(
        colorScheme = themeColors,
        content = content
    )
}

/**
 * Maps the stored font tag to a family; a missing key, a null value or any exception leads to
 * Caviar.
 */
private fun getCurrentFontFamily(context: Context): FontFamily {
    val fontFamily =
        try {
            context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("font_family", "")
        } catch (e: Exception) {
            ""
        }
    // A tag matches only when it equals the resource text in the current configuration; a stored
    // tag equal to R.string.roboto gives robotoFamily.
    return when (fontFamily) {
        context.getString(R.string.montserrat) -> montserratFamily
        context.getString(R.string.roboto) -> robotoFamily
        else -> caviarFamily
    }
}

@Composable
fun rememberSelectedFontFamily(): FontFamily {
    val context = LocalContext.current
    // Only the preferences object is remembered. SharedPreferences reads are not snapshot state,
    // so a new choice appears only after some other change triggers recomposition.
    val prefs = remember { context.getSharedPreferences("setting", Context.MODE_PRIVATE) }
    // A missing value becomes an empty string, which falls through to Caviar.
    val selectedFontTag = prefs.getString("font_family", "") ?: ""

    val montserratTag = stringResource(R.string.montserrat)
    val robotoTag = stringResource(R.string.roboto)

    // Keyed on the tag and both resource texts, so the family is recomputed only when one of them
    // changes.
    val fontFamily = remember(selectedFontTag, montserratTag, robotoTag) {
        when (selectedFontTag) {
            montserratTag -> montserratFamily
            robotoTag -> robotoFamily
            else -> caviarFamily
        }
    }

    return fontFamily
}
