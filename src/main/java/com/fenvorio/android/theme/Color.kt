/*
 * Defines the app's color constants as ARGB values, in dark and light sets that Theme.kt maps onto
 * Material color scheme roles. Some constants are derived from or aliased to others, so changing a
 * base color also changes them.
 */
package com.fenvorio.android.theme

import androidx.compose.ui.graphics.Color

val devotion_primary: Color = Color(0xFF00BCD4)
val devotion_on_primary: Color = Color(0xFFFFFFFF)
val devotion_on_primary_dark: Color = Color(0xFF2B292F)
val devotion_primary_container_dark: Color = Color(0xFF2B292F)
val devotion_primary_dark: Color = Color(0xFF0097A7)

/**
 * Derived from the dark primary at 75% opacity, so it follows any change to that color.
 */
val devotion_outline_color: Color = devotion_primary_dark.copy(
    alpha = 0.75f
)

val devotion_title_gray: Color = Color(0xFF4A4A4A)
val devotion_gray: Color = Color(0xFF424242)
val devotion_background_dark: Color = Color(0xFF2B2B2B)
val devotion_text_primary: Color = Color(0xFFFFFFFF)
val devotion_text_secondary: Color = Color(0xFF9E9E9E)
val devotion_disable_row: Color = Color(0xFFB7B7B7)
val DividerColor: Color = Color(0xFF454545)

val devotion_background_light: Color = Color(0xFFFFFFFF)
val devotion_surface_light: Color = Color(0xFFFFFFFF)
val devotion_surface_variant_light: Color = Color(0xFFDEDEDE)
val devotion_title_gray_light: Color = Color(0xFFF5F5F5)

val devotion_text_primary_light: Color = Color(0xFF000000)
val devotion_text_secondary_light: Color = Color(0xFF5F5F5F)

val DividerColorLight: Color = Color(0xFF9E9E9E)

/**
 * Aliases of the palette above rather than separate values.
 */
val Neutral: Color = devotion_gray
val NeutralLight: Color = devotion_title_gray_light
val Primary: Color = devotion_primary
val PrimaryContainer: Color = devotion_primary_dark
