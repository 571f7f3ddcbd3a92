/*
 * Renders the comment at one list index with the shared font family and size offset, and may
 * follow it with a full-width banner ad.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily

import com.fenvorio.android.firestore.models.DevotionCommentModel
import com.fenvorio.android.ui.components.AdBannerView

internal class DetailContentItemsIndexedItem(
    private val items: List<DevotionCommentModel>,
    private val fontFamily: FontFamily,
    private val fontSizeOffset: Int,
    private val isUnlimited: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The list is indexed directly, so an index outside items throws.
        val comment = items[index]
        CommentRow(comment, fontFamily, fontSizeOffset)
        // A banner ad follows every tenth comment unless the user is unlimited
        if (!isUnlimited && (index + 1) % 10 == 0) {
            // Indexes are zero-based: index 9 gives (9 + 1) % 10 == 0, so the ad follows the tenth
            // comment, then the twentieth.
            AdBannerView(Modifier.fillMaxWidth())
        }
    }
}
