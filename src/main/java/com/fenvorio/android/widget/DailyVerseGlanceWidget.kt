package com.fenvorio.android.widget

import android.content.Context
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
 * Home-screen widget showing the devotion's date, verse, reference and a bookmark action, all
 * built from one WidgetDataModel per render.
 */
class DailyVerseGlanceWidget : GlanceAppWidget() {

    /**
     * Data is read once here, before composition. The composed content shows that snapshot until
     * Glance calls this again for a later update.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The load runs on the IO dispatcher, so any disk or network work it does stays off the
        // caller's dispatcher.
        val data = withContext(Dispatchers.IO) { WidgetDataHelper.loadData(context) }
        provideContent {
            GlanceTheme {
                GlanceWidgetContent(data)
            }
        }
    }

    /**
     * There are three tap targets. The whole box and the "Reflect & App" button open
     * SplashActivity, and the bookmark icon runs BookmarkActionCallback with the devotion id.
     */
    @Composable
    private fun GlanceWidgetContent(data: WidgetDataModel) {
        // The outer clickable handles any tap not taken by the bookmark icon or the button.
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ColorProvider(R.color.widget_background))
                .clickable(actionStartActivity<SplashActivity>()),
        ) {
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
                        Text(
                            text = "31",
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
                        // data.date is shown as supplied, with no formatting applied here.
                        Text(
                            text = data.date,
                            style = TextStyle(
                                color = ColorProvider(R.color.widget_text_primary),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                            ),
                        )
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

                Spacer(modifier = GlanceModifier.height(10.dp))

                /* ── Verse Quote ── */
                val verseText = if (data.contentOne.length > 90) {
                    // Verses over 90 characters keep the first 89 and gain "...", so a
                    // 120-character verse shows as 89 characters plus the three dots.
                    data.contentOne.substring(0, 89) + "..."
                } else {
                    data.contentOne
                }
                // defaultWeight lets the verse fill the leftover column height, which keeps the
                // reference and button below it. maxLines caps the verse at five lines.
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
                    // This button repeats the outer tap action, giving a visible target for
                    // opening the app.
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
