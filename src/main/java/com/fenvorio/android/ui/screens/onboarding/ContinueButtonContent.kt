/*
 * Renders the label inside a button's RowScope content slot. The label is the continue string
 * resource, centered, in the theme's current font family, with its colour chosen from the
 * dark-mode flag given at construction.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionThemeSettings

/** Continue button row content: a centered label coloured for the current theme mode. */
internal class ContinueButtonContent(
    private val isDarkMode: Boolean,
) : @Composable (RowScope) -> Unit {
    /**
     * Taking RowScope as a parameter lets an instance be passed where a button expects RowScope
     * content.
     */
    @Composable
    override fun invoke(outlinedButton: RowScope) {
        // Only 5.dp of vertical padding is added. The colour is white in dark mode and black
        // otherwise, and it is fixed when the instance is built, so a theme switch needs a new
        // instance.
        Text(
            text =
                androidx.compose.ui.res.stringResource(
                    id = R.string.on_boarding_continue_button,
                ),
            modifier =
                Modifier.padding(
                    start = 0.dp,
                    top = 5.dp,
                    end = 0.dp,
                    bottom = 5.dp,
                ),
            style =
                androidx.compose.ui.text.TextStyle(
                    fontSize = 18.sp,
                    fontFamily = DevotionThemeSettings.currentFontFamily,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    letterSpacing = 0.25.sp,
                ),
            color = if (isDarkMode) Color.White else Color.Black,
        )
    }
}
