package com.fenvorio.android.ui.screens

// Maps a row index to the content type of the row at that index.
internal class ItemContentTypeFunction(
    private val contentType: (FeedRow) -> Any?,
    private val items: List<FeedRow>,
) : (Int) -> Any? {
    /**
     * index must be a valid position in items, or this throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
