/*
 * Turns a key function taking an index and a comment into one taking only the index, by looking
 * the comment up.
 */
package com.fenvorio.android.ui.screens

import com.fenvorio.android.firestore.models.DevotionCommentModel

internal class DetailContentItemsIndexedKey(
    private val key: (Int, DevotionCommentModel) -> Any,
    private val items: List<DevotionCommentModel>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
