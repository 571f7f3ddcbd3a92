/*
 * Handles a sign-up request with username, password, first name and last name. When online, it
 * raises the shared dialog flag and passes all four values to the view model's allPassSignUp; when
 * offline, it shows a long no-internet toast.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.fenvorio.android.R
import com.fenvorio.android.viewModels.AuthenticationViewModel

/** Invoked with username, password, first name, last name. Shows dialog and performs sign-up, or a toast when offline. */
internal class SignUpAction(
    private val authenticationViewModel: AuthenticationViewModel,
    private val context: Context,
    private val showDialog: MutableState<Boolean>,
) : (String, String, String, String) -> Unit {
    override fun invoke(
        username: String,
        password: String,
        firstName: String,
        lastName: String,
    ) {
        if (authenticationViewModel.isNetworkAvailable()) {
            showDialog.value = true
            // Arguments are forwarded in the order they arrive, so callers must supply username,
            // password, firstName and lastName positionally.
            authenticationViewModel.allPassSignUp(
                username,
                password,
                firstName,
                lastName,
            )
        } else {
            Toast.makeText(
                    context,
                    context.getString(R.string.nointernet),
                    Toast.LENGTH_LONG,
                )
                .show()
        }
    }
}
