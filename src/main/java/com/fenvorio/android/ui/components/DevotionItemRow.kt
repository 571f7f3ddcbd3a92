/*
 * Draws one tappable list row: a fixed-size circle holding short badge text, a title that fills
 * the remaining width, a trailing chevron, and a thin divider underneath. Colours are picked from
 * the disabled flag first, then the app's own dark-theme setting, then the light palette. The
 * title size is the shared base item size plus a caller offset, while the badge text keeps a fixed
 * size. Three private previews show the row enabled, disabled and with a larger font inside the
 * app theme.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.caviarFamily
import com.fenvorio.android.theme.devotion_disable_row
import com.fenvorio.android.theme.devotion_gray
import com.fenvorio.android.theme.devotion_surface_variant_light
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.devotion_text_primary
import com.fenvorio.android.theme.devotion_text_primary_light
import com.fenvorio.android.theme.devotion_text_secondary
import com.fenvorio.android.theme.devotion_text_secondary_light
import com.fenvorio.android.theme.DividerColor
import com.fenvorio.android.theme.DividerColorLight
import com.fenvorio.android.util.BASE_ITEM_TEXT_SP

/**
 * Reusable clickable row displaying a coloured badge, a title text, and a
 * trailing chevron arrow.
 *
 * @param badgeText   Short label inside the coloured circle (e.g. "1", "A").
 * @param title       Main row text.
 * @param fontFamily  App font family.
 * @param onClick     Called when the row is tapped (ignored when [isEnabled] is false).
 * @param modifier    Optional modifier applied to the outer container.
 * @param fontSizeOffset  Additional sp added to the base row font size (15 sp).
 * @param isEnabled   When false the row uses the disabled background and ignores taps.
 */
@Composable
fun DevotionItemRow(
    badgeText: String,
    title: String,
    fontFamily: FontFamily,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fontSizeOffset: Int = 0,
    isEnabled: Boolean = true
) {
    // Row, text, icon and divider colours follow this app setting, not the system night mode, so
    // the previews' uiMode does not by itself select the dark palette.
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    // The offset is added in whole sp, so an offset of 3 gives the base size plus 3 sp and a
    // negative offset shrinks the title; only the title uses this value.
    val baseRowFontSp = BASE_ITEM_TEXT_SP + fontSizeOffset

    // Disabled is checked first, so a disabled row gets the disabled background in both dark and
    // light themes.
    val rowBackground = when {
        !isEnabled -> devotion_disable_row
        isDark     -> devotion_gray
        else       -> devotion_surface_variant_light
    }

    // The caller's modifier comes first in the chain, so any padding it adds sits outside the
    // background and the click area. The click handler stays attached even when disabled; only the
    // check inside it stops onClick from running.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(rowBackground)
            .clickable { if (isEnabled) onClick() }
    ) {
        // The padding is on this inner Row rather than the Column, so the divider below still
        // spans the full row width. The title's weight of 1 takes all space left after the badge
        // and icon, which keeps the chevron at the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coloured circle badge
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(devotion_primary, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Badge text is always 13 sp and is not scaled by fontSizeOffset, so longer labels
                // must still fit inside the 44 dp circle.
                Text(
                    text = badgeText,
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )
            }

            Spacer(modifier = Modifier.width(14.dp))

            // Title
            Text(
                text = title,
                color = if (isDark) devotion_text_primary else devotion_text_primary_light,
                fontSize = baseRowFontSp.sp,
                fontFamily = fontFamily,
                modifier = Modifier.weight(1f)
            )

            // Trailing chevron
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                tint = if (isDark) devotion_text_secondary else devotion_text_secondary_light,
                modifier = Modifier.size(20.dp)
            )
        }

        // Each row draws its own divider at its bottom edge, so a list of rows needs no separators
        // between items.
        HorizontalDivider(
            thickness = 0.5.dp,
            color = if (isDark) DividerColor else DividerColorLight
        )
    }
}

// ---------------------------------------------------------------------------
// Preview helpers
// ---------------------------------------------------------------------------

@Preview(
    name = "Enabled - Dark",
    showBackground = false,
    uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES,
    widthDp = 360
)
/**
 * Shows the default enabled row inside DevotionTheme at phone width.
 */
@Composable
private fun PreviewDevotionItemRowEnabled() {
    DevotionTheme {
        DevotionItemRow(
            badgeText = "1",
            title = "Today's Encouragement",
            fontFamily = caviarFamily,
            onClick = {},
            isEnabled = true
        )
    }
}

@Preview(
    name = "Disabled",
    showBackground = false,
    uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES,
    widthDp = 360
)
/**
 * Shows the disabled background. Its onClick would not run even if it did something.
 */
@Composable
private fun PreviewDevotionItemRowDisabled() {
    DevotionTheme {
        DevotionItemRow(
            badgeText = "2",
            title = "Purpose for Today",
            fontFamily = caviarFamily,
            onClick = {},
            isEnabled = false
        )
    }
}

@Preview(
    name = "Large Font Size",
    showBackground = false,
    uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES,
    widthDp = 360
)
/**
 * With fontSizeOffset 3 the title is drawn at the base size plus 3 sp, while the badge stays at 13
 * sp.
 */
@Composable
private fun PreviewDevotionItemRowLargeFont() {
    DevotionTheme {
        DevotionItemRow(
            badgeText = "3",
            title = "Power and Peace in Faith",
            fontFamily = caviarFamily,
            fontSizeOffset = 3,
            onClick = {},
            isEnabled = true
        )
    }
}
