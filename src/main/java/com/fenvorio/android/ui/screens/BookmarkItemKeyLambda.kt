/*
 * Supplies lazy-list item keys by passing each index and its bookmark to the given key function.
 */
package com.fenvorio.android.ui.screens

import com.fenvorio.android.firestore.models.BookmarkModel

class BookmarkItemKeyLambda(
    private val key: (Int, Any) -> Any,
    private val items: List<BookmarkModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
