/*
 * Draws one lazy-list row for a tag string: it reads the tag at the given index, remembers a click
 * callback keyed on the handler and tag, and passes the shared font family and size offset to
 * TagItemRow.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontFamily

import com.fenvorio.android.ui.components.TagItemRow

class TagItemContent(
    private val items: List<String>,
    private val fontFamily: FontFamily,
    private val onTagClick: (String) -> Unit,
    private val fontSizeOffset: Int
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here, before any row is drawn.
        val tag = items[index]
        // Keep the click callback stable across recompositions
        val onClick = remember(onTagClick, tag) { TagClickCallback(onTagClick, tag) }
        TagItemRow(
            label = tag,
            fontFamily = fontFamily,
            onClick = onClick,
            fontSizeOffset = fontSizeOffset
        )
    }
}
