package com.fenvorio.android.ui.screens

// Maps a row index to the key of the row at that index.
internal class ItemKeyFunction(
    private val key: (FeedRow) -> Any,
    private val items: List<FeedRow>,
) : (Int) -> Any {
    /**
     * index must be a valid position in items, or this throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
