package com.fenvorio.android.ui.screens

/**
 * Values held in currentCard to pick the visible card.
 */
object AuthenticationScreenSettings {

    /**
     * These must stay distinct, or both cards would show together.
     */
    const val LOGIN_CARD_TYPE = 1000
    const val NEW_PASSWORD_CARD_TYPE = 1001
}
