package com.fenvorio.android.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.fenvorio.android.R

/**
 * Shared composable lambdas used by the login/register screen.
 */
internal object `ComposableSingletons$LoginRegisterScreenKt` {
    // Login/register screen with no-op callbacks.
    internal val `lambda$-1854847571`: @Composable () -> Unit = {
        LoginRegisterScreen(
            {},
            {},
            {}
        )
    }

    // White back arrow icon.
    internal val `lambda$1244531382`: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.signin_login), tint = Color.White)
    }
}
