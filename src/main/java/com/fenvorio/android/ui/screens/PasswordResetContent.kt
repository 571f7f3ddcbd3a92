/*
 * Builds the new-password card inside an animated visibility scope and wires its submit and close
 * callbacks to remembered action objects. Submitting runs ResetPasswordAction with the shared
 * dialog flag and the reset user id state, and closing runs ResetCurrentCard on the card index
 * state.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvorio.android.ui.components.NewPasswordCard
import com.fenvorio.android.viewModels.AuthenticationViewModel

/**
 * The new-password card that AuthenticationConstraints animates in for a password reset.
 */
@Composable
internal fun AnimatedVisibilityScope.PasswordResetContent(
    model: AuthenticationViewModel,
    userIdForPasswordReset: State<Int>,
    currentCard: MutableIntState,
    showDialog: MutableState<Boolean>
) {
    // Passing the State object rather than its value lets the action read the user id only when
    // the password is submitted, so a changed id needs no rebuilt instance.
    val onResetPassword = remember(model, userIdForPasswordReset) {
        ResetPasswordAction(
            model = model,
            showDialog = showDialog,
            userIdForPasswordReset = userIdForPasswordReset
        )
    }
    // Keyed on the card state so cancel always writes to the current holder.
    val onCancel = remember(currentCard) { ResetCurrentCard(currentCard) }
    NewPasswordCard(
        onClick = onResetPassword,
        onCloseClick = onCancel,
        modifier = Modifier.padding(start = 8.dp, end = 8.dp)
    )
}
