/*
 * Handles a continue request that takes a username. It asks the view model whether a network is
 * available, then either raises a shared dialog flag or shows a long toast with the no-internet
 * string.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.fenvorio.android.R
import com.fenvorio.android.viewModels.AuthenticationViewModel

/** Invoked with a username. Shows dialog if online; shows toast if offline. */
internal class ContinueAction(
    private val authenticationViewModel: AuthenticationViewModel,
    private val context: Context,
    private val showDialog: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(username: String) {
        if (authenticationViewModel.isNetworkAvailable()) {
            // This only raises the flag, which Compose readers of this MutableState react to. No
            // view-model call is made here.
            showDialog.value = true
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
