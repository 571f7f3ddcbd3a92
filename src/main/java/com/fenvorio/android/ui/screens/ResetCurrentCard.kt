package com.fenvorio.android.ui.screens

import androidx.compose.runtime.MutableIntState

internal class ResetCurrentCard(
    private val currentCard: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Cancelling writes LOGIN_CARD_TYPE into the shared card state.
        currentCard.intValue = AuthenticationScreenSettings.LOGIN_CARD_TYPE
    }
}
