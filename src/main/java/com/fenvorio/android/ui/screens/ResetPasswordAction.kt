/*
 * Submit handler for an admin password change. It raises the dialog flag, then sends the new
 * password together with the user id read from state at call time, with no connectivity check.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fenvorio.android.viewModels.AuthenticationViewModel

internal class ResetPasswordAction(
    private val model: AuthenticationViewModel,
    private val showDialog: MutableState<Boolean>,
    private val userIdForPasswordReset: State<Int>
) : (String) -> Unit {
    override fun invoke(password: String) {
        showDialog.value = true
        model.allPassAdminChangePassword(
            userIdForPasswordReset.value, password
        )
    }
}
