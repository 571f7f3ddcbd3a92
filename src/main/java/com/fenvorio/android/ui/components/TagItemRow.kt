/*
 * Draws one tappable list row with a semibold label, an optional description and a trailing
 * chevron, and a thin divider underneath. Colors come from the dark-theme flag in
 * DevotionThemeSettings, read on each composition, not from the Material color scheme. One offset
 * scales both text sizes together. Two previews render the row inside DevotionTheme.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.DividerColor
import com.fenvorio.android.theme.DividerColorLight
import com.fenvorio.android.theme.devotion_gray
import com.fenvorio.android.theme.devotion_surface_variant_light
import com.fenvorio.android.theme.devotion_text_primary
import com.fenvorio.android.theme.devotion_text_primary_light
import com.fenvorio.android.theme.devotion_text_secondary
import com.fenvorio.android.theme.devotion_text_secondary_light
import com.fenvorio.android.util.BASE_ITEM_TEXT_SP

/**
 * The caller's modifier is applied before fillMaxWidth, background and clickable. Any padding it
 * adds therefore sits outside both the colored background and the click area.
 */
@Composable
fun TagItemRow(
    label: String,
    fontFamily: FontFamily,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    fontSizeOffset: Int = 0,
) {
    // This single flag picks all four colors below. The text, chevron, divider and background
    // therefore always switch themes together.
    val isDark = DevotionThemeSettings.isDarkThemeEnabled

    val primaryTextColor   = if (isDark) devotion_text_primary   else devotion_text_primary_light
    val secondaryTextColor = if (isDark) devotion_text_secondary else devotion_text_secondary_light
    val borderColor        = if (isDark) DividerColor            else DividerColorLight

    // The same offset shifts both sizes. With offset 1, the description is 13.sp and the label is
    // one sp above BASE_ITEM_TEXT_SP. A negative offset shrinks both.
    val labelFontSize = (BASE_ITEM_TEXT_SP + fontSizeOffset).sp
    val metaFontSize  = (12 + fontSizeOffset).sp

    // The clickable sits on the outer Column, so the padding and the divider are part of the tap
    // target too.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(if (isDark) devotion_gray else devotion_surface_variant_light)
            .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the chevron does not use. A long
            // label wraps instead of pushing the icon off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = label,
                    color = primaryTextColor,
                    fontSize = labelFontSize,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = fontFamily,
                )
                // Only null leaves out the second line. An empty string still adds a Text. The
                // description uses the primary color, not the secondary one, and text beyond two
                // lines is cut off.
                if (description != null) {
                    Text(
                        text = description,
                        color = primaryTextColor,
                        fontSize = metaFontSize,
                        fontWeight = FontWeight.Light,
                        fontFamily = fontFamily,
                        maxLines = 2
                    )
                }
            }
            // The chevron is decorative and has no content description. The row's click semantics
            // come from the outer clickable.
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = secondaryTextColor,
            )
        }

        // The divider sits inside the outer Column, after the padded Row. It spans the full width
        // and stays inside the row's background.
        HorizontalDivider(thickness = 0.5.dp, color = borderColor)
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewTagItemRow() {
    // The horizontal padding here shows how a caller's modifier insets the whole row, background
    // included.
    DevotionTheme {
        TagItemRow(
            label = "Faith",
            fontFamily = FontFamily.Default,
            onClick = {},
            description = "3 devotions",
            fontSizeOffset = 1,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}

/**
 * This preview passes a background modifier that matches the row's own background. It adds a
 * separate divider after the first row, then shows a Serif row to compare fonts.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewTagItemRowList() {
    DevotionTheme {
        TagItemRow(
            label = "Faith",
            fontFamily = FontFamily.Default,
            onClick = {},
            description = "3 devotions",
            fontSizeOffset = 1,
            modifier = Modifier.background(
                if (DevotionThemeSettings.isDarkThemeEnabled) devotion_gray
                else devotion_surface_variant_light
            )
        )
        // This extra divider comes on top of the one TagItemRow already draws.
        HorizontalDivider(
            thickness = 0.5.dp,
            color = if (DevotionThemeSettings.isDarkThemeEnabled) DividerColor else DividerColorLight
        )
        TagItemRow(
            label = "Faith",
            fontFamily = FontFamily.Serif,
            onClick = {},
            description = "3 devotions",
            fontSizeOffset = 1
        )
    }
}
