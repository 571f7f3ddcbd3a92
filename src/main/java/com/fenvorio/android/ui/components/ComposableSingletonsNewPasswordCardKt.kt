/*
 * Keeps composable lambdas as fields: two show the password and confirmation labels from string
 * resources, and one previews NewPasswordCard.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.fenvorio.android.R

internal object ComposableSingletonsNewPasswordCardKt {
    
    val passwordLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.password))
    }

    val passwordConfirmationLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.password_confirmation))
    }

    /**
     * Both positional arguments are empty lambdas, so invoking either does nothing.
     */
    val newPasswordCardPreview: @Composable () -> Unit = {
        NewPasswordCard(
            { },
            { }
        )
    }
}
