/*
 * Maps an index to contentType(items[index]); the index itself is not passed.
 */
package com.fenvorio.android.ui.screens

class ItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
