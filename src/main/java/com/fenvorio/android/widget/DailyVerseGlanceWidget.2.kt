package com.fenvorio.android.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.WidgetDataModel

// ── Previews ─────────────────────────────────────────────────────────────────

@Composable
fun DailyVerseWidgetPreviewContent(
    model: WidgetDataModel = WidgetDataModel(
        date = "May 25, 2024",
        title = "Psalm 31:24",
        contentOne = "Be strong and take heart, all you who hope in the Lord.",
        meta = "AM"
    )
) {
    // The background sits on the outer Box so it also fills the padding the inner Column adds.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(WidgetColors.background)
    ) {
        // At 180dp tall, the 10dp top and bottom padding leave 160dp for the header, verse,
        // attribution and footer.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            // ── Header: icon badge + date + bookmark ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // App icon badge
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .background(WidgetColors.badgeBg, RoundedCornerShape(6.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Color.Unspecified keeps the drawable's own colours instead of tinting it;
                    // contentDescription is null because the badge is decorative.
                    Icon(
                        painter = painterResource(R.drawable.ic_app_icon),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color.Unspecified
                    )
                }

                // Date + subtitle
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp)
                ) {
                    Text(
                        text = model.date,
                        color = WidgetColors.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // This subtitle is fixed text and does not change with the model.
                    Text(
                        text = "Daily Bible Devotion & Prayer",
                        color = WidgetColors.textSecondary,
                        fontSize = 10.sp
                    )
                }

                // Bookmark icon
                Icon(
                    imageVector = Icons.Outlined.BookmarkBorder,
                    contentDescription = "Bookmark",
                    modifier = Modifier.size(22.dp),
                    tint = WidgetColors.textPrimary
                )
            }

            // The fixed gaps here and below do not grow, so any spare height goes to the weighted
            // verse text.
            Spacer(modifier = Modifier.height(10.dp))

            // ── Verse text ──
            Text(
                text = model.contentOne,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                color = WidgetColors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 5
            )

            // ── Attribution ──
            Spacer(modifier = Modifier.height(4.dp))
            // The model title is shown as the verse reference under the text.
            Text(
                text = model.title,
                color = WidgetColors.accent,
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Medium
            )

            // ── Footer: devotion badge ──
            Spacer(modifier = Modifier.height(8.dp))
            // wrapContentSize keeps the pill only as wide as its label rather than stretching
            // across the row.
            Surface(
                modifier = Modifier.wrapContentSize(),
                shape = RoundedCornerShape(20.dp),
                color = WidgetColors.accentSurface
            ) {
                // maxLines = 1 keeps the badge to a single line on the narrower 294dp previews.
                Text(
                    text = "Daily Bible Devotion",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                    color = WidgetColors.accent,
                    fontSize = 11.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Each preview sizes the same layout in dp. The first three use the default model, so only the
 * frame size changes.
 */
@Preview(showBackground = true, widthDp = 294, heightDp = 180, name = "3×2 Widget")
@Composable
private fun PreviewWidget3x2() {
    DailyVerseWidgetPreviewContent()
}

@Preview(showBackground = true, widthDp = 394, heightDp = 180, name = "4×2 Widget")
@Composable
private fun PreviewWidget4x2() {
    DailyVerseWidgetPreviewContent()
}

@Preview(showBackground = true, widthDp = 294, heightDp = 294, name = "3×3 Widget")
@Composable
private fun PreviewWidget3x3() {
    DailyVerseWidgetPreviewContent()
}

/**
 * A longer verse at the smallest size checks that the 5-line limit and the weighted text area keep
 * the footer in view.
 */
@Preview(showBackground = true, widthDp = 294, heightDp = 180, name = "3×2 Long Verse")
@Composable
private fun PreviewWidgetLongVerse() {
    DailyVerseWidgetPreviewContent(
        model = WidgetDataModel(
            date = "April 17, 2026",
            title = "Romans 8:28",
            contentOne = "And we know that in all things God works for the good of those who love him, " +
                "who have been called according to his purpose.",
            meta = "AM"
        )
    )
}
