package com.fenvorio.android.ui.screens

/**
 * Every row shares one null content type; index must still lie within items.
 */
class IndexedNullContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only for its bounds check; the content type is always null
        items[index]
        return null
    }
}
