/*
 * Draws a card with a title, a description and a full-width outlined button whose label shows
 * whether a permission is still to be requested or already granted. The caller owns all state: it
 * passes isEnable and handles onClick, and the card only reads theme settings for the font family
 * and dark mode. A preview renders it inside DevotionTheme in the granted state.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.DevotionTheme

/**
 * The card keeps no state of its own, so its label changes only when the caller recomposes it with
 * a new isEnable value.
 */
@Composable
fun PermissionCard(
    title: String,
    description: String,
    isEnable: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read on each composition; it is used only for the button label's color, white in dark theme
    // and black otherwise.
    val isDarkTheme = DevotionThemeSettings.isDarkThemeEnabled
    // Only the Card gets the caller's modifier, so outer size and placement come from the caller,
    // while the inner Column starts from a fresh Modifier.
    Card(modifier = modifier) {
        Column(
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                top = 32.dp,
                bottom = 32.dp,
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Title and description share one style apart from size and weight (20sp semibold
            // against 16sp normal). TextAlign.Start aligns lines inside each Text, while the
            // Column centers each Text as a whole.
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 16.dp),
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = DevotionThemeSettings.currentFontFamily,
                    letterSpacing = 0.25.sp,
                    textAlign = TextAlign.Start,
                ),
            )

            Text(
                text = description,
                modifier = Modifier.padding(bottom = 16.dp),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = DevotionThemeSettings.currentFontFamily,
                    letterSpacing = 0.25.sp,
                    textAlign = TextAlign.Start,
                ),
            )

            // Padding here is 16dp at the start and 20dp at the end, with none at the bottom, so
            // the Column's 32dp bottom padding is what closes the card.
            OutlinedButton(
                onClick = onClick,
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 16.dp,
                        end = 20.dp,
                    )
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.colorPrimary).copy(alpha = 0.75f),
                    contentColor = colorResource(R.color.colorPrimary).copy(alpha = 0.75f),
                ),
                border = BorderStroke(
                    0.dp,
                    colorResource(R.color.colorPrimary).copy(alpha = 0.75f),
                ),
            ) {
                Text(
                    text = if (isEnable.not()) {
                        stringResource(
                            id = R.string.on_boarding_notification_permission_button,
                        )
                    } else {
                        stringResource(
                            id = R.string.on_boarding_notification_permission_granted_button,
                        )
                    },
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                    color = if (isDarkTheme) Color.White else Color.Black,
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = DevotionThemeSettings.currentFontFamily,
                        letterSpacing = 0.25.sp,
                    ),
                )
            }
        }
    }
}

@Preview
@Composable
private fun PermissionCardPreview() {
    // The theme wrapper supplies the theme that the card's Card and button draw from.
    DevotionTheme {
        PermissionCard(
            title = "Something you type will be saved Reminders",
            description = "Allows the app to collect data from the location of your device regardless of whether the app is in the foreground or background.",
            isEnable = true,
            onClick = {},
            modifier = Modifier,
        )
    }
}
