package com.fenvorio.android.ui.screens

import android.util.Log

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontFamily

import com.fenvorio.android.firestore.models.DevotionModel
import com.fenvorio.android.ui.components.TagItemRow
import com.fenvorio.android.util.normalizeWhitespace

class DevotionItemContent(
    private val items: List<DevotionModel>,
    private val fontFamily: FontFamily,
    private val onDevotionClick: (String) -> Unit,
    private val fontSizeOffset: Int
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val devotion = items[index]

        // Runs on every composition of this row, not once per item, and logs the raw title.
        Log.d("DEVOTION_UN", "${devotion.devoID} -> ${devotion.title}")

        // Title and first content block are whitespace-normalised only for display.
        val title = devotion.title.normalizeWhitespace()
        val description = devotion.contentOne.normalizeWhitespace()
        // Keep the click callback stable across recompositions
        val onClick = remember(onDevotionClick, devotion) { DevotionClickCallback(onDevotionClick, devotion) }

        // The title fills the tag slot, so devotions reuse the tag row layout with a description.
        TagItemRow(
            tag = title,
            fontFamily = fontFamily,
            onClick = onClick,
            description = description,
            fontSizeOffset = fontSizeOffset
        )
    }
}
