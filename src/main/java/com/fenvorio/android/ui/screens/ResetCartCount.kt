package com.fenvorio.android.ui.screens

import androidx.compose.runtime.MutableIntState

internal class ResetCartCount(
    private val currentCart: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Cancelling writes the fixed value 1000 into the shared cart state.
        currentCart.intValue = 1000
    }
}
