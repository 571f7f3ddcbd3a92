/*
 * Adapter that forwards each received Int, unchanged, to the wrapped callback.
 */
package com.fenvorio.android.ui.screens

internal class ContentChangeListener(private val onContentChanged: (Int) -> Unit) :
    (Int) -> Unit {
    override fun invoke(content: Int) {
        onContentChanged(content)
    }
}
