package com.fenvorio.android.ui.screens.onboarding

/** Click action that receives no arguments and delegates to [onClick]. */
internal class ClickAction(
    private val onClick: () -> Unit,
) : () -> Unit {
    /**
     * Each call is forwarded to onClick exactly once, with no state kept here.
     */
    override fun invoke() {
        onClick()
    }
}
