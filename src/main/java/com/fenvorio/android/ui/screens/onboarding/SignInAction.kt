/*
 * Handles a sign-in request. When the view model reports a network, it raises the shared dialog
 * flag and starts sign-in with the given credentials; otherwise it shows a long no-internet toast.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.fenvorio.android.R
import com.fenvorio.android.viewModels.AuthenticationViewModel

/** Invoked with username and password. Shows dialog and performs sign-in, or a toast when offline. */
internal class SignInAction(
    private val authenticationViewModel: AuthenticationViewModel,
    private val context: Context,
    private val showDialog: MutableState<Boolean>,
) : (String, String) -> Unit {
    override fun invoke(
        username: String,
        password: String,
    ) {
        // Every call writes the username to the debug log under tag SIGN_IN, whether online or
        // offline.
        Log.d("SIGN_IN", username)
        if (authenticationViewModel.isNetworkAvailable()) {
            // The flag is raised before allPassSignIn is called. When offline, neither step
            // happens.
            showDialog.value = true
            authenticationViewModel.allPassSignIn(username, password)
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
