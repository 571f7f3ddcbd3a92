/*
 * Renders the authentication screen and turns the view model's one-shot result flags into UI
 * effects. Each LiveData flag is observed as Compose state. When one turns true, the screen hides
 * the progress dialog, shows a toast or switches content, then calls the matching reset method so
 * the flag drops back to false and the effect does not repeat on the next recomposition. Two
 * mutable holders, contentIndex and showProgress, are shared with AuthenticationConstraints, which
 * draws the cards and can change both. A successful sign-in or sign-up, or a user who is already
 * logged in, ends in onRestartApp.
 */
package com.fenvorio.android.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.ui.components.LoginCardSettings
import com.fenvorio.android.ui.components.ProgressAlertDialog
import com.fenvorio.android.viewModels.AuthenticationViewModel
import com.fenvorio.android.viewModels.AuthenticationViewModelFactory

/**
 * The default view model comes from AuthenticationViewModelFactory, built with the application
 * context cast to App, so the cast throws ClassCastException if the application object is of
 * another type. defaultContent and onContentChanged are not read here and pass straight to
 * AuthenticationConstraints.
 */
@Composable
fun AuthenticationScreen(
    authenticationViewModel: AuthenticationViewModel = viewModel(factory = AuthenticationViewModelFactory(LocalContext.current.applicationContext as App)),
    onFinish: () -> Unit,
    onContentChanged: (Int) -> Unit,
    defaultContent: Int = LoginCardSettings.SIGN_IN_TYPE
) {
    // Every flag starts as false until its LiveData emits, so no block below fires from the
    // initial values alone.
    val didSignInSuccess by authenticationViewModel.didSignInSuccess.observeAsState(initial = false)
    val didSignInFail by authenticationViewModel.didSignInFail.observeAsState(initial = false)
    val didForgotPasswordSuccess by authenticationViewModel.didForgotPasswordSuccess.observeAsState(initial = false)
    val didForgotPasswordFail by authenticationViewModel.didForgotPasswordFail.observeAsState(initial = false)
    val didSignUpSuccess by authenticationViewModel.didSignUpSuccess.observeAsState(initial = false)
    val didSignUpFail by authenticationViewModel.didSignUpFail.observeAsState(initial = false)
    val allowPasswordReset by authenticationViewModel.allowPasswordReset.observeAsState(initial = false)
    // Holds -1 until the view model emits a user id for a reset.
    val userIdForPasswordReset by authenticationViewModel.userIdForPasswordReset.observeAsState(initial = -1)
    val passwordResetMessage by authenticationViewModel.passwordResetMessage.observeAsState(initial = "")
    val didChangePasswordSuccess by authenticationViewModel.didChangePasswordSuccess.observeAsState(initial = false)
    val didChangePasswordFail by authenticationViewModel.didChangePasswordFail.observeAsState(initial = false)

    // Uses plain remember, so unlike contentIndex this goes back to false after a configuration
    // change.
    val showProgress = remember { mutableStateOf(false) }
    val applicationContext = LocalContext.current.applicationContext

    val user = authenticationViewModel.user

    val selectedFontFamily = rememberSelectedFontFamily()

    // rememberSaveable keeps the selected content across configuration changes. LOGIN_CARD_TYPE is
    // the starting content and NEW_PASSWORD_CARD_TYPE the password reset content.
    val contentIndex = rememberSaveable { mutableIntStateOf(AuthenticationScreenSettings.LOGIN_CARD_TYPE) }

    // Each result block follows the same order: clear the progress flag, show the toast, then
    // reset the status. Without the reset call the toast would show again on every recomposition
    // while the flag stays true.
    if (didSignInFail) {
        showProgress.value = false;
        Toast.makeText(
            applicationContext,
            applicationContext.getString(R.string.login_failed_title),
            Toast.LENGTH_LONG
        ).show()
        authenticationViewModel.resetSignInStatus()
    }

    if (didForgotPasswordSuccess) {
        showProgress.value = false;
        Toast.makeText(
            applicationContext,
            applicationContext.getString(R.string.email_sent),
            Toast.LENGTH_LONG
        ).show()
        authenticationViewModel.resetForgotPasswordStatus()
    }

    if (didForgotPasswordFail) {
        showProgress.value = false;
        Toast.makeText(
            applicationContext,
            applicationContext.getString(R.string.something_went_wrong),
            Toast.LENGTH_LONG
        ).show()
        authenticationViewModel.resetForgotPasswordStatus()
    }

    if (didSignUpFail) {
        showProgress.value = false;
        Toast.makeText(
            applicationContext,
            applicationContext.getString(R.string.signup_failed_title),
            Toast.LENGTH_LONG
        ).show()
        authenticationViewModel.resetSignUpStatus()
    }

    if (didChangePasswordSuccess) {
        showProgress.value = false;
        Toast.makeText(
            applicationContext,
            applicationContext.getString(R.string.change_finished),
            Toast.LENGTH_LONG
        ).show()
        // Returns to the login card before the reset. The allowPasswordReset block further down
        // runs later in the same pass, so if that flag is still true it overwrites this with
        // NEW_PASSWORD_CARD_TYPE.
        contentIndex.intValue = AuthenticationScreenSettings.LOGIN_CARD_TYPE
        authenticationViewModel.resetChangePasswordStatus()
    }

    if (didChangePasswordFail) {
        showProgress.value = false;
        Toast.makeText(
            applicationContext,
            applicationContext.getString(R.string.something_went_wrong),
            Toast.LENGTH_LONG
        ).show()
        authenticationViewModel.resetChangePasswordStatus()
    }

    // ProgressAlertDialog
    if (showProgress.value) {
        // Dismissing the dialog clears showProgress, the same state the result blocks clear.
        ProgressAlertDialog(title = "") {
            showProgress.value = false
        }
    }

    // While allowPasswordReset stays true, this sets NEW_PASSWORD_CARD_TYPE on every recomposition
    // and overrides any other index.
    if (allowPasswordReset) {
        // Switch to the password reset content while a reset is allowed
        showProgress.value = false
        contentIndex.intValue = AuthenticationScreenSettings.NEW_PASSWORD_CARD_TYPE
    }

    // A sign-in or sign-up success, or a user who is already logged in, restarts the app. The
    // logged-in check runs only when neither flag is set; with no user there is nobody logged in.
    if (didSignInSuccess || didSignUpSuccess) {
        showProgress.value = false
        authenticationViewModel.onRestartApp()
    } else if (user?.loggedIn == true) {
        showProgress.value = false
        authenticationViewModel.onRestartApp()
    }

    // Remembered here and passed to verticalScroll so the scroll position lasts across
    // recompositions of the layout.
    val scrollState = rememberScrollState()

    // The contentPadding from Scaffold is applied before verticalScroll, so the scrolling area
    // stays inside the space Scaffold leaves for content.
    Scaffold { contentPadding ->

        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .verticalScroll(scrollState)
        ) {
            // Receives the state holders themselves rather than their values, so card actions can
            // set contentIndex or showProgress and trigger recomposition of this screen.
            // userIdForPasswordReset is passed as its current value.
            AuthenticationConstraints(
                authenticationViewModel,
                applicationContext,
                onContentChanged,
                defaultContent,
                contentIndex,
                showProgress,
                userIdForPasswordReset
            )
        }
    }

}
