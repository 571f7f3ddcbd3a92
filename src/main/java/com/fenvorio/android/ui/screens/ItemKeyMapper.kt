/*
 * Maps an index to key(items[index]); keys depend only on items.
 */
package com.fenvorio.android.ui.screens

class ItemKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
