/*
 * Holds shared composable lambdas for the daily-verse widget: a Glance "Read in the app" row, a
 * Jetpack Compose version of the same label, and a Glance app icon. The Glance row hands its
 * RowScope content lambda to Row, so the icon, spacer and text render as one vertically centred
 * line. The private Modifier.size extension at the end lets the Compose lambda call size on a
 * Compose Modifier, while the plain name size is otherwise taken by the Glance import.
 */
package com.fenvorio.android.widget

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size as layoutSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.android.R

object ComposableSingletonsDailyVerseGlanceWidget {
    /**
     * The Glance label uses a 14dp drawable, a 4dp gap and 14sp medium text coloured from the
     * widget_accent resource. The icon has no content description of its own, so only the text
     * describes the row.
     */
    internal val readInAppGlanceRowContent: @Composable RowScope.() -> Unit = {
        Image(
            provider = ImageProvider(R.drawable.ic_menu_book_widget),
            contentDescription = null,
            modifier = GlanceModifier.size(14.dp),
        )
        Spacer(modifier = GlanceModifier.size(4.dp))
        Text(
            text = "Read in the app",
            style = TextStyle(
                color = ColorProvider(R.color.widget_accent),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            ),
        )
    }

    /**
     * Places the content lambda above inside a vertically centred Glance Row.
     */
    internal val readInAppGlanceRow: @Composable () -> Unit = {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            content = readInAppGlanceRowContent,
        )
    }

    internal val readInAppComposeRow: @Composable () -> Unit = {
        // Compose-side "Read in the app" label: book icon followed by accent-coloured text.
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier
                .padding(horizontal = 14.dp, vertical = 6.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            // Here size resolves to the private extension below, because the receiver is a Compose
            // Modifier. The text in this row is 12sp, against 14sp in the Glance row.
            androidx.compose.material3.Icon(
                imageVector = Icons.Outlined.MenuBook,
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.size(14.dp),
                tint = com.fenvorio.android.widget.WidgetColors.accent,
            )
            androidx.compose.foundation.layout.Spacer(
                modifier = androidx.compose.ui.Modifier.width(4.dp),
            )
            androidx.compose.material3.Text(
                text = "Read in the app",
                color = com.fenvorio.android.widget.WidgetColors.accent,
                fontSize = 12.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
            )
        }
    }

    /**
     * A 20dp Glance image of the ic_app_icon drawable, with no content description.
     */
    internal val appIcon: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(R.drawable.ic_app_icon),
            contentDescription = null,
            modifier = GlanceModifier.size(20.dp),
        )
    }
}

/**
 * Forwards to the foundation layout size, which is imported as layoutSize so that it does not
 * clash with androidx.glance.layout.size.
 */
private fun androidx.compose.ui.Modifier.size(size: androidx.compose.ui.unit.Dp): androidx.compose.ui.Modifier =
    layoutSize(size)
