/*
 * Adapts an Int callback into a no-argument action that always reports 1001.
 */
package com.fenvorio.android.ui.components

private class CustomPlanFirstOptionClick(private val onClick: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        onClick.invoke(1001)
    }
}
