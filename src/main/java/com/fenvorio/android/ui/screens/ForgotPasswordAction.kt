/*
 * Click handler for a forgot-password request. It checks connectivity first, then raises the
 * shared dialog flag and asks the view model to send the request for the entered username. When
 * offline it only shows a long no-internet toast.
 */
package com.fenvorio.android.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.fenvorio.android.R
import com.fenvorio.android.viewModels.AuthenticationViewModel

internal class ForgotPasswordAction(
    private val model: AuthenticationViewModel,
    private val context: Context,
    private val showDialog: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(username: String) {
        if (model.isNetworkAvailable()) {
            showDialog.value = true
            model.forgotPassword(username)
        } else {
            Toast.makeText(context, context.getString(R.string.nointernet), Toast.LENGTH_LONG)
                .show()
        }
    }
}
