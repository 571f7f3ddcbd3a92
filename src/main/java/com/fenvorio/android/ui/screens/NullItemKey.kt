/*
 * A single shared key function that returns null for any item.
 */
package com.fenvorio.android.ui.screens

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
