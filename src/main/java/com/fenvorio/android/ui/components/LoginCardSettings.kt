package com.fenvorio.android.ui.components

/**
 * Card type identifiers for the login card: sign in, sign up and forgot password.
 */
object LoginCardSettings {
    /**
     * Each card type needs a distinct value; they run from 1000 to 1002.
     */
    const val SIGN_IN_TYPE = 1000
    const val SIGN_UP_TYPE = 1001
    const val FORGOT_PASSWORD_TYPE = 1002
}
