/*
 * No-argument click callback that passes the stored tag to onTagClick.
 */
package com.fenvorio.android.ui.screens

internal class TagClickCallback(
    private val onTagClick: (String) -> Unit,
    private val tag: String
) : () -> Unit {
    override fun invoke() {
        onTagClick(tag)
    }
}
