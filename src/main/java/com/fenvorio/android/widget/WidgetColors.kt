package com.fenvorio.android.widget

import androidx.compose.ui.graphics.Color

/**
 * Widget colour palette.
 */
internal object WidgetColors {
    /* Translucent dark background */
    val background     = Color(0x992B2B2B)

    /* Lavender accent */
    val accent         = Color(0xFFB39DDB)

    /* Translucent lavender surface */
    val accentSurface  = Color(0x33B39DDB)

    /* Headline — white */
    val textPrimary    = Color(0xFFFFFFFF)

    /* Subtitle — grey */
    val textSecondary  = Color(0xFFAAAAAA)

    /* Calendar badge background */
    val badgeBg        = Color(0x33FFFFFF)
}
