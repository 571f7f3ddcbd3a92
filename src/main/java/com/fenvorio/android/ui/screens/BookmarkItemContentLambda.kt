/*
 * Composes one bookmark row for an index of a lazy list, as an object usable as item content, and
 * may add a medium-rectangle ad after it. The row comes from items, while ad placement is counted
 * from displayList.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.fenvorio.android.firestore.models.BookmarkModel
import com.fenvorio.android.ui.components.AdMediumRectangleView

class BookmarkItemContentLambda(
    private val items: List<BookmarkModel>,
    private val onBookmarkClick: (String) -> Unit,
    private val fontFamily: FontFamily,
    private val fontSizeOffset: Int,
    private val displayList: List<BookmarkModel>,
    private val isUnlimited: Boolean,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val model = items[index]
        // Remembered per callback and model, the click handler passes the row's devoID.
        val onBookmarkClickCallback = remember(onBookmarkClick, model) { { onBookmarkClick(model.devoID) } }

        BookmarkRow(
            model = model,
            onBookmarkClick = onBookmarkClickCallback,
            fontFamily = fontFamily,
            fontSizeOffset = fontSizeOffset,
        )
        // Ads follow only when isUnlimited is false. With five or fewer entries in displayList, an
        // ad comes after the last one only (3 entries: after index 2); with more, after every
        // fifth row (12 entries: after indices 4 and 9).
        if (((if (displayList.size <= 5) index == displayList.lastIndex else (index + 1) % 5 == 0)) && !isUnlimited) {
            AdMediumRectangleView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 12.dp)
            )
        }
    }
}
