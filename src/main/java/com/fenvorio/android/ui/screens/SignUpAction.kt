/*
 * Sign-up handler that takes username, password, first name and last name in the same order that
 * allPassSignUp receives them. It checks connectivity, then raises the dialog flag and starts
 * sign-up. When offline it only shows a long toast.
 */
package com.fenvorio.android.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.fenvorio.android.R
import com.fenvorio.android.viewModels.AuthenticationViewModel

internal class SignUpAction(
    private val model: AuthenticationViewModel,
    private val context: Context,
    private val showDialog: MutableState<Boolean>
) : (
    String, String, String, String
) -> Unit {
    override fun invoke(
        username: String, password: String, firstname: String, lastname: String
    ) {
        if (model.isNetworkAvailable()) {
            showDialog.value = true
            model.allPassSignUp(username, password, firstname, lastname)
        } else {
            Toast.makeText(context, context.getString(R.string.nointernet), Toast.LENGTH_LONG)
                .show()
        }
    }
}
