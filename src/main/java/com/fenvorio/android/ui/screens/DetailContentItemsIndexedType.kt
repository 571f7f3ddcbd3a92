package com.fenvorio.android.ui.screens

import com.fenvorio.android.firestore.models.DevotionCommentModel

internal class DetailContentItemsIndexedType(
    private val items: List<DevotionCommentModel>
) : (Int) -> Any? {
    /**
     * The lookup means an out-of-range index still throws, even though null is returned.
     */
    override fun invoke(index: Int): Any? {
        // The item is still looked up, but every item shares the same (null) content type
        items[index]
        return null
    }
}
