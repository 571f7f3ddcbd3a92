/*
 * Renders rows of the devotions feed in two ways. DevotionsFeedItem looks up a FeedRow by index
 * and picks a composable by its type. DevotionItemContent looks up a DevotionModel by index and
 * shows it as a tag row. Both read a list supplied by the caller, so every index must lie within
 * that list. Click callbacks are built inside remember, keyed on the callback and the item, so a
 * row keeps the same callback object across recompositions until either key changes.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.heightIn
import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.fenvorio.android.firestore.models.DevotionModel
import com.fenvorio.android.model.AdItem
import com.fenvorio.android.model.DevotionItem
import com.fenvorio.android.model.HumorItem
import com.fenvorio.android.model.TriviaItem
import com.fenvorio.android.theme.devotion_background_dark
import com.fenvorio.android.ui.components.TagItemRow
import com.fenvorio.android.util.normalizeWhitespace
import com.dorrerex.tools.sponsorship.ui.SponsorshipView

// Content of one feed row: a sponsorship slot, a date header, or a
// devotion, humor, trivia or ad item. The font size offset comes from
// the screen's state so size changes recompose the rows.
@Composable
internal fun DevotionsFeedItem(
    list: List<FeedRow>,
    index: Int,
    family: FontFamily,
    onDevotionClick: (String) -> Unit,
    onHumorClick: (Int) -> Unit,
    todayStr: String,
    yesterdayStr: String,
    dayNames: Map<Int, String>,
    onTriviaClick: (Int) -> Unit,
    fontSize: Int,
) {
    val fontFamily = family
        // list must be the same list the lazy list counts, or lookups miss.
        when (val row = list[index]) {
            is FeedRow.Header -> DateSectionHeader(row.label, fontFamily = fontFamily)
            is FeedRow.SponsorshipItem -> SponsorshipView(
                appName = "dbd",
                modifier = Modifier.background(devotion_background_dark).heightIn(max = 64.dp)
            )
            is FeedRow.Item -> {
                val item = row.item
                // Only the four listed item types render. An item of any other type shows nothing,
                // because this when has no else branch.
                when (item) {
                    is DevotionItem -> {
                        // Captures devoId so the row's click reports which devotion was tapped.
                        // The lambda is rebuilt only when the callback or the item changes.
                        val onClick = remember(onDevotionClick, item) {
                            { onDevotionClick(item.devoId) }
                        }
                                DevotionRow(
                            item = item,
                            fontFamily = fontFamily,
                            fontSizeOffset = fontSize,
                            onClick = onClick
                        )
                    }
                    is HumorItem -> {
                        val onClick = remember(onHumorClick, item) {
                            { onHumorClick(item.day) }
                        }
                        HumorRow(
                            item = item,
                            fontFamily = fontFamily,
                            fontSizeOffset = fontSize,
                            onClick = onClick
                        )
                    }
                    is TriviaItem -> {
                        // The trivia title is a date label derived from devoId and the today,
                        // yesterday and weekday-name strings. It is recomputed on every
                        // composition.
                        val dateLabel = triviaDateLabel(item.devoId, todayStr, yesterdayStr, dayNames)
                        // Trivia and humor clicks pass the item's day number rather than an id.
                        val onClick = remember(onTriviaClick, item) {
                            { onTriviaClick(item.day) }
                        }
                        TriviaRow(
                            item = item,
                            title = dateLabel,
                            fontFamily = fontFamily,
                            fontSizeOffset = fontSize,
                            onClick = onClick
                        )
                    }
                    is AdItem -> AdRow()
                }
            }
        }
    }

/**
 * Item content for a list of DevotionModel. Instances are called as a composable with a lazy item
 * scope and a row index.
 */
class DevotionItemContent(
    private val items: List<DevotionModel>,
    private val fontFamily: FontFamily,
    private val onDevotionClick: (String) -> Unit,
    private val fontSizeOffset: Int
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the lazy list's count must come from this same
        // list.
        val devotion = items[index]

        // Logs the id and title each time this item composes.
        Log.d("DEVOTION_UN", "${devotion.devoID} -> ${devotion.title}")

        val title = devotion.title.normalizeWhitespace()
        // The row description is the first content field, with its whitespace normalized like the
        // title.
        val description = devotion.contentOne.normalizeWhitespace()
        // Keep the click callback stable across recompositions
        val onClick = remember(onDevotionClick, devotion) { DevotionClickCallback(onDevotionClick, devotion) }

        TagItemRow(
            label = title,
            fontFamily = fontFamily,
            onClick = onClick,
            description = description,
            fontSizeOffset = fontSizeOffset
        )
    }
}
