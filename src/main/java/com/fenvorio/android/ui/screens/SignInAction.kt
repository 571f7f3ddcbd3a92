/*
 * Sign-in handler that checks connectivity first. When the view model reports a network, it raises
 * the shared dialog flag and starts sign-in with the entered credentials. Otherwise it shows a
 * long no-internet toast and leaves the flag unchanged.
 */
package com.fenvorio.android.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.fenvorio.android.R
import com.fenvorio.android.viewModels.AuthenticationViewModel

internal class SignInAction(
    private val model: AuthenticationViewModel,
    private val context: Context,
    private val showDialog: MutableState<Boolean>
) : (String, String) -> Unit {
    override fun invoke(username: String, password: String) {
        Log.d("SIGN_IN", username)
        if (model.isNetworkAvailable()) {
            showDialog.value = true
            model.allPassSignIn(username, password)
        } else {
            Toast.makeText(context, context.getString(R.string.nointernet), Toast.LENGTH_LONG)
                .show()
        }
    }
}
