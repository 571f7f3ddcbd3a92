/*
 * Renders the reset button's label as a centred line of text in a row. It uses the given font
 * family and picks the text colour from the dark mode flag.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.android.R

internal class ResetButtonText (
    val fontFamily: FontFamily, val isDarkMode: Boolean
){
    /**
     * Content is declared as a RowScope extension, so it can only be called from inside a row,
     * such as a button's content slot.
     */
    @Composable
    fun RowScope.Content() {
        Text(
            text = stringResource(R.string.forgot_password_reset_button),
            modifier = Modifier.padding(
                top = 5.dp,
                bottom = 5.dp
            ),
            color = if (isDarkMode) Color.White else Color.Black,
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp,
                textAlign = TextAlign.Center
            )
        )
    }
}
