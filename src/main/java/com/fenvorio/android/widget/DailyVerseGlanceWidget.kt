/*
 * Builds a home-screen app widget that shows one devotion: a day badge, the date and a fixed
 * subtitle, a bookmark button, the verse text, its reference and a button into the app.
 * DailyVerseGlanceWidget loads a WidgetDataModel off the calling thread in provideGlance, then
 * hands it to GlanceWidgetContent, which maps its fields to Glance views styled with color
 * resources. A tap on the widget surface or on the bottom button starts SplashActivity, while the
 * bookmark image runs BookmarkActionCallback with the devotion's devoId as a parameter. The
 * composables after the class draw the same layout with regular Compose and WidgetColors, so it
 * can be viewed in IDE previews at several sizes and with a long verse.
 */
package com.fenvorio.android.widget

import android.content.Context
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
import androidx.compose.ui.Alignment as UiAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle as UiFontStyle
import androidx.compose.ui.text.font.FontWeight as UiFontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.runtime.Composable
import androidx.glance.background
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.wrapContentHeight
import androidx.glance.text.FontStyle
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.android.R
import com.fenvorio.android.activity.SplashActivity
import com.fenvorio.android.firestore.models.WidgetDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Glance calls provideGlance for each widget instance, identified by its GlanceId; the class keeps
 * no fields of its own.
 */
class DailyVerseGlanceWidget : GlanceAppWidget() {

    /**
     * Reads the widget data once per call, before any composition, and the content lambda closes
     * over that one value, so fresh data needs another run of this method.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // WidgetDataHelper.loadData runs on Dispatchers.IO, and provideGlance suspends until it
        // returns a model.
        val data = withContext(Dispatchers.IO) { WidgetDataHelper.loadData(context) }
        provideContent {
            GlanceTheme {
                // GlanceTheme wraps the content, but the views below take their colors from
                // explicit resources rather than from the theme.
                GlanceWidgetContent(data)
            }
        }
    }

    /**
     * Maps one WidgetDataModel to the widget layout, reading only its date, devoId, contentOne and
     * title.
     */
    @Composable
    private fun GlanceWidgetContent(data: WidgetDataModel) {
        // The root Box fills the widget and makes the whole surface launch SplashActivity; the
        // bookmark image and the bottom button declare their own click actions inside it.
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ColorProvider(R.color.widget_background))
                .clickable(actionStartActivity<SplashActivity>()),
        ) {
            // Stacks the header, verse, reference and button; because the verse text uses
            // defaultWeight and takes the leftover height, the items after it sit at the bottom of
            // the widget.
            Column(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                /* ══════════════════════════════════════
                   HEADER ROW: 📅 Date + label + 🔖
                   ══════════════════════════════════════ */
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Calendar badge
                    Box(
                        modifier = GlanceModifier
                            .size(32.dp)
                            .background(ImageProvider(R.drawable.bg_calendar_badge))
                            .padding(4.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Shows only the text after the last '/', so "05/25" gives "25"; a date
                        // with no '/', such as "May 25, 2024", is shown whole, because
                        // substringAfterLast returns the full string when the delimiter is
                        // missing.
                        Text(
                            // The day of the devotion's "MM/dd" date.
                            text = data.date.substringAfterLast('/'),
                            style = TextStyle(
                                color = ColorProvider(R.color.widget_text_primary),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }

                    // Date + label
                    Column(
                        modifier = GlanceModifier
                            .defaultWeight()
                            .padding(start = 8.dp),
                    ) {
                        // The full date appears beside the badge, so the badge repeats only its
                        // last part.
                        Text(
                            text = data.date,
                            style = TextStyle(
                                color = ColorProvider(R.color.widget_text_primary),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                            ),
                        )
                        // Fixed subtitle; the Bookmark image after this column uses
                        // actionParametersOf to pass data.devoId under
                        // BookmarkActionCallback.KEY_DEVO_ID, which is how the callback receives
                        // the devotion that was tapped.
                        Text(
                            text = "Daily Bible Devotion & Prayer",
                            style = TextStyle(
                                color = ColorProvider(R.color.widget_text_secondary),
                                fontSize = 10.sp,
                            ),
                        )
                    }

                    // Bookmark icon
                    Image(
                        provider = ImageProvider(R.drawable.ic_bookmark_widget),
                        contentDescription = "Bookmark",
                        modifier = GlanceModifier
                            .size(22.dp)
                            .clickable(
                                actionRunCallback<BookmarkActionCallback>(
                                    actionParametersOf(
                                        BookmarkActionCallback.KEY_DEVO_ID to data.devoId,
                                    ),
                                )
                            ),
                    )
                }

                // Fixed gaps of 10, 4 and 8 dp separate the header, the verse, the reference and
                // the button.
                Spacer(modifier = GlanceModifier.height(10.dp))

                /* ── Verse Quote ── */
                val verseText = if (data.contentOne.length > 90) {
                    // A verse over 90 characters is cut to its first 89 and given "...", so a
                    // 120-character verse becomes 92 characters; substring(0, 89) stays in range
                    // because this branch needs a length of at least 91.
                    data.contentOne.substring(0, 89) + "..."
                } else {
                    // Text of 90 characters or fewer, the empty string included, is shown
                    // unchanged.
                    data.contentOne
                }
                // On top of the character cut, maxLines = 5 limits how many lines are drawn, and
                // defaultWeight gives this text the column's spare height.
                Text(
                    text = verseText,
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    maxLines = 5,
                )

                Spacer(modifier = GlanceModifier.height(4.dp))

                /* ── Verse Reference ── */
                Text(
                    text = data.title,
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_accent),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        fontStyle = FontStyle.Italic,
                    ),
                )

                Spacer(modifier = GlanceModifier.height(8.dp))

                /* ── Reflect & App Button ── */
                Box(
                    modifier = GlanceModifier
                        .wrapContentHeight()
                        .background(ColorProvider(R.color.widget_accent_surface))
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                        .clickable(actionStartActivity<SplashActivity>()),
                ) {
                    // This box launches SplashActivity, the same action as the root Box, so both
                    // taps lead to the same screen.
                    Text(
                        text = "Reflect & App",
                        style = TextStyle(
                            color = ColorProvider(R.color.widget_accent),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                }
            }
        }
    }
}

// ── Previews ─────────────────────────────────────────────────────────────────

@Composable
fun DailyVerseWidgetPreviewContent(
    model: WidgetDataModel = WidgetDataModel(
        date = "May 25, 2024",
        title = "Psalm 31:24",
        contentOne = "Be strong and take heart, all you who hope in the Lord.",
        timestampStr = "AM"
    )
) {
    // A preview-only copy of the widget layout, built with regular Compose and WidgetColors
    // instead of Glance views and color resources; it has no click actions and does not cut long
    // verses.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(WidgetColors.background)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            // ── Header: icon badge + date + bookmark ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = UiAlignment.CenterVertically
            ) {
                // App icon badge
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .background(WidgetColors.badgeBg, RoundedCornerShape(6.dp)),
                    contentAlignment = UiAlignment.Center
                ) {
                    // The badge shows the app icon, and Color.Unspecified leaves the drawable's
                    // own colors untinted; the widget shows the day number here instead.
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
                    // The enclosing column's weight(1f) gives the date and subtitle the row's
                    // spare width and pushes the bookmark icon to the right edge.
                    Text(
                        text = model.date,
                        color = WidgetColors.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = UiFontWeight.Medium
                    )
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

            Spacer(modifier = Modifier.height(10.dp))

            // ── Verse text ──
            Text(
                text = model.contentOne,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                color = WidgetColors.textPrimary,
                fontSize = 15.sp,
                fontWeight = UiFontWeight.Bold,
                maxLines = 5
            )

            // ── Attribution ──
            Spacer(modifier = Modifier.height(4.dp))
            // The reference is drawn at 12 sp here, against 18 sp in the widget.
            Text(
                text = model.title,
                color = WidgetColors.accent,
                fontSize = 12.sp,
                fontStyle = UiFontStyle.Italic,
                fontWeight = UiFontWeight.Medium
            )

            // ── Footer: devotion badge ──
            Spacer(modifier = Modifier.height(8.dp))
            // The footer is a rounded Surface labelled "Daily Bible Devotion", where the widget
            // shows a "Reflect & App" button.
            Surface(
                modifier = Modifier.wrapContentSize(),
                shape = RoundedCornerShape(20.dp),
                color = WidgetColors.accentSurface
            ) {
                // maxLines = 1 keeps the label on a single line inside the wrapped Surface.
                Text(
                    text = "Daily Bible Devotion",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                    color = WidgetColors.accent,
                    fontSize = 11.sp,
                    fontStyle = UiFontStyle.Italic,
                    fontWeight = UiFontWeight.Bold,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Each preview renders the same default model at a different widthDp and heightDp, named after a
 * widget grid size.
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
 * Passes a contentOne longer than 90 characters; since the preview applies no character cut, only
 * maxLines = 5 and the weighted height limit it.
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
            timestampStr = "AM"
        )
    )
}
