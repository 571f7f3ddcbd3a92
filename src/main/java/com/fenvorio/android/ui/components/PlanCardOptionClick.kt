/*
 * Forwards the chosen option number unchanged to the wrapped callback.
 */
package com.fenvorio.android.ui.components

internal class PlanCardOptionClick(private val onClick: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(option: Int) {
        onClick.invoke(option)
    }
}
