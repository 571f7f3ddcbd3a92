package com.fenvorio.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.fenvorio.android.model.AdItem
import com.fenvorio.android.model.DevotionItem
import com.fenvorio.android.model.HumorItem
import com.fenvorio.android.model.TriviaItem
import com.fenvorio.android.theme.devotion_background_dark
import com.dorrerex.tools.sponsorship.ui.SponsorshipView

// Content of one feed row: a sponsorship slot, a date header, or a
// devotion, humor, trivia or ad item. The font size offset is read from
// its state holder so size changes recompose the rows.
internal class DevotionItemContent(
    private val items: List<FeedRow>,
    private val fontFamily: FontFamily?,
    private val onDevotionClick: (String) -> Unit,
    private val onHumorClick: (Int) -> Unit,
    private val todayStr: String?,
    private val yesterdayStr: String?,
    private val dayNames: Map<String, String>?,
    private val onTriviaClick: (Int) -> Unit,
    private val fontSizeOffsetState: MutableIntState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // items must be the same list the lazy list counts, or lookups miss.
        when (val row = items[index]) {
            is FeedRow.Header -> DateSectionHeader(row.label, fontFamily = fontFamily)
            is FeedRow.SponsorshipItem -> SponsorshipView(
                placementId = "dbd",
                modifier = Modifier.background(devotion_background_dark).heightIn(max = 64.dp)
            )
            is FeedRow.Item -> {
                val item = row.item
                when (item) {
                    is DevotionItem -> {
                        // Keyed on callback and item, so the click lambda is rebuilt only when
                        // either changes.
                        val onClick = remember(onDevotionClick, item) {
                            { onDevotionClick(item.devoId) }
                        }
                        // Reading intValue here makes this row recompose when the font size offset
                        // changes.
                        DevotionRow(
                            devotion = item,
                            fontFamily = fontFamily,
                            fontSizeOffset = fontSizeOffsetState.intValue,
                            onClick = onClick
                        )
                    }
                    is HumorItem -> {
                        // Humor clicks pass the item's day, not an id.
                        val onClick = remember(onHumorClick, item) {
                            { onHumorClick(item.day) }
                        }
                        HumorRow(
                            humor = item,
                            fontFamily = fontFamily,
                            fontSizeOffset = fontSizeOffsetState.intValue,
                            onClick = onClick
                        )
                    }
                    is TriviaItem -> {
                        // The date label comes from devoId and is recomputed on every
                        // recomposition.
                        val dateLabel = triviaDateLabel(item.devoId, todayStr, yesterdayStr, dayNames)
                        // The trivia label uses devoId, but the click passes day.
                        val onClick = remember(onTriviaClick, item) {
                            { onTriviaClick(item.day) }
                        }
                        TriviaRow(
                            trivia = item,
                            dateLabel = dateLabel,
                            fontFamily = fontFamily,
                            fontSizeOffset = fontSizeOffsetState.intValue,
                            onClick = onClick
                        )
                    }
                    is AdItem -> AdRow()
                }
            }
        }
    }
}
