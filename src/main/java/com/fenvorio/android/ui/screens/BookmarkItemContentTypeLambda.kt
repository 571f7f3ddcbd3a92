package com.fenvorio.android.ui.screens

import com.fenvorio.android.firestore.models.BookmarkModel

class BookmarkItemContentTypeLambda(
    private val items: List<BookmarkModel>,
) : (Int) -> Any? {
    // Items have no content type; the item is still looked up.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here, as it does in the key lambda.
        items[index]
        return null
    }
}
