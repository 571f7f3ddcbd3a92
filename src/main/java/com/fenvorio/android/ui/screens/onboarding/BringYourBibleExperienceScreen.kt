/*
 * Shows an onboarding step where the user can sign in, sign up or ask for a password reset, then
 * move on with a Continue button. Six status flags from the authentication view model are observed
 * as Compose state. A local showDialog flag is raised by each login card callback before its view
 * model call, and lowered when an outcome arrives. Each failure, and a sent reset email, shows a
 * long toast and then calls that operation's reset method. Once sign-in or sign-up succeeds, or
 * the view model's user is logged in, a check mark takes the place of the login card.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircleOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.ui.components.LoginCard
import com.fenvorio.android.ui.components.OnboardingHeader
import com.fenvorio.android.ui.components.ProgressAlertDialog
import com.fenvorio.android.viewModels.AuthenticationViewModel
import com.fenvorio.android.viewModels.AuthenticationViewModelFactory

/**
 * When no view model is passed, one is built by its factory from the application context cast to
 * App, so a host whose Application is another class throws ClassCastException here.
 */
@Composable
fun BringYourBibleExperienceScreen(
    authenticationViewModel: AuthenticationViewModel = viewModel(
        factory = AuthenticationViewModelFactory((LocalContext.current.applicationContext as App))
    ),
    model: OnboardingModel,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val darkThemeEnabled = DevotionThemeSettings.isDarkThemeEnabled
    val scope = rememberCoroutineScope()
    val context = LocalContext.current.applicationContext
    // Each flag reads false until its LiveData emits, so no branch below runs before the first
    // value.
    val didSignInSuccess by authenticationViewModel.didSignInSuccess.observeAsState(false)
    val didSignInFail:Boolean by authenticationViewModel.didSignInFail.observeAsState(false)
    val didForgotPasswordSuccess by authenticationViewModel.didForgotPasswordSuccess.observeAsState(false)
    val didForgotPasswordFail by authenticationViewModel.didForgotPasswordFail.observeAsState(false)

    val didSignUpSuccess by authenticationViewModel.didSignUpSuccess.observeAsState(false)
    val didSignUpFail by authenticationViewModel.didSignUpFail.observeAsState(false)


    var showDialog by remember { mutableStateOf(false)
    }
    // The user is read straight from the view model, not observed, so a change to it shows only
    // when some other state recomposes the screen.
    var user = authenticationViewModel.user

    // Each outcome branch hides the progress dialog, shows a toast built from the application
    // context, then calls the reset method for that operation.
    if(didSignInFail) {
        showDialog = false
        Toast.makeText(context, context.getString(R.string.login_failed_title), Toast.LENGTH_LONG).show()
        authenticationViewModel.resetSignInStatus()
    }

    // Reset-email success and failure share resetForgotPasswordStatus, so one call covers both
    // flags.
    if(didForgotPasswordSuccess){
        showDialog = false
        Toast.makeText(context, context.getString(R.string.email_sent), Toast.LENGTH_LONG).show()
        authenticationViewModel.resetForgotPasswordStatus()

    }
    if(didForgotPasswordFail){
        showDialog = false
        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
        authenticationViewModel.resetForgotPasswordStatus()
    }
    if(didSignUpFail) {
        showDialog = false
        Toast.makeText(context, context.getString(R.string.signup_failed_title), Toast.LENGTH_LONG).show()
        authenticationViewModel.resetSignUpStatus()
    }
    // Dismissing the dialog only lowers the local flag; nothing here cancels the request already
    // sent to the view model.
    if(showDialog) {
        ProgressAlertDialog(""
        ){
            showDialog = false
        }
    }


    ConstraintLayout(
        modifier = modifier
            .verticalScroll(rememberScrollState())
    ) {
        // Only one of loginCard and checkCircle is placed in a given composition, depending on the
        // sign-in branch below.
        val ( header,loginCard,checkCircle,scrollableButton) = createRefs()

        // Constraints
        val verticalChainBias = createGuidelineFromBottom(0.15f)

        OnboardingHeader(model,
            Modifier
                .padding(0.dp, 0.dp, 0.dp, 20.dp)
                .constrainAs(header) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                } )

        // A signed-in user sees the check mark instead of the login card; with no user nobody is
        // signed in.
        if(didSignInSuccess || didSignUpSuccess || user?.loggedIn == true) {
            // Success hides the dialog here because none of the outcome branches above handle a
            // success of sign-in or sign-up.
            showDialog = false
            Icon(
                imageVector = Icons.Outlined.CheckCircleOutline,
                contentDescription = "done",
                modifier = Modifier
                    .width(100.dp)
                    .height(100.dp)
                    .constrainAs(checkCircle) {
                        bottom.linkTo(verticalChainBias)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                tint = colorResource(R.color.colorPrimary)
            )
        } else {
            // Every callback raises the progress dialog before calling the view model, so the
            // dialog stays up until one of the outcome branches, the success branch or a dismiss
            // lowers it; content changes are ignored.
            LoginCard(
                onSignInClick = { email, password ->
                    showDialog = true
                    authenticationViewModel.allPassSignIn(email, password)
                },
                onForgotPasswordClick = { email ->
                    showDialog = true
                    authenticationViewModel.forgotPassword(email)
                },
                onSignUpClick = { email, password, firstName, lastName ->
                    showDialog = true
                    authenticationViewModel.allPassSignUp(email, password, firstName, lastName)
                },
                onContentChanged = {
                },
                modifier = Modifier
                    .constrainAs(loginCard) {
                        top.linkTo(header.bottom)
                        bottom.linkTo(verticalChainBias)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
            )
        }

        // The button calls onClick whether or not anyone is signed in.
        OutlinedButton(
            onClick = {
                onClick()
            },
            modifier = Modifier
                .fillMaxWidth(0.75f)
                .constrainAs(scrollableButton) {
                    top.linkTo(verticalChainBias)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f),
                contentColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f)
            )
        ) {
            Text(
                text = "Continue",
                color = if (darkThemeEnabled) Color.White else Color.Black
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun BringYourBibleExperienceScreenPreview() {
    DevotionTheme {
        // The preview passes an empty OnboardingModel and a no-op onClick, and leaves the view
        // model to its default.
        BringYourBibleExperienceScreen(model = OnboardingModel(), onClick = {})
    }
}
