package com.fenvorio.android.ui.screens.onboarding

/** No-op callback taking an Int. */
internal object IgnoreIntAction : (Int) -> Unit {
    /**
     * Every step value is discarded, so calling this has no effect.
     */
    override fun invoke(currentStep: Int) {}
}
