/*
 * Builds the onboarding screen's constraint-layout content as a composable function object. It
 * places a header at the top, then either the login card or a check-mark icon depending on sign-in
 * state, and a button anchored to a guideline near the bottom. On each composition it writes the
 * content tracker, resets the shared scope and declares every reference and constraint again.
 * After the composition is applied, a side effect snapshots the scope's constraint container. The
 * first snapshot fills both the start and end states, and each later snapshot is sent through the
 * channel.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircleOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.ui.components.LoginCard
import com.fenvorio.android.ui.components.OnboardingHeader
import com.fenvorio.android.viewModels.AuthenticationViewModel
import kotlinx.coroutines.channels.Channel

class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val model: OnboardingModel,
    private val user: SalemUserModel?,
    private val authenticationViewModel: AuthenticationViewModel,
    private val context: Context,
    private val onClick: () -> Unit,
    private val didSignInSuccess: State<Boolean>,
    private val didSignUpSuccess: State<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val isDarkMode: Boolean
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        contentTracker.value = Unit
        // Only an Unknown source becomes Content; any other recorded source is left as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resetting before the refs are created makes each composition rebuild its constraints
        // rather than add to the previous ones.
        scope.reset()
        with(scope) {
            val (header, login, progress, selectButton) = scope.createRefs()
            // The guideline sits at 15% of the height, measured from the bottom. In an 800dp-tall
            // layout it is 120dp above the bottom: the card ends 20dp above it, and the icon and
            // button start 20dp below it.
            val verticalBias = createGuidelineFromBottom(0.15f)
            OnboardingHeader(model, modifier = Modifier
                .padding(bottom = 20.dp)
                    .constrainAs(header, ConstrainToParentEdges))
            // The card shows only while neither success flag is set and the user is not logged in;
            // this path requires user to be non-null.
            if (!didSignInSuccess.value && !didSignUpSuccess.value && !user!!.loggedIn) {
                // Each card action starts its view-model call and then raises showDialog, so the
                // dialog opens as soon as the card fires an action.
                val signInAction = { email: String, password: String ->
                    authenticationViewModel.signInWithEmail(email, password, context)
                    showDialog.value = true
                }
                val providerAction = { idToken: String ->
                    authenticationViewModel.signInWithGoogle(idToken, context)
                    showDialog.value = true
                }
                val signUpAction = { name: String, email: String, password: String, confirmPassword: String ->
                    authenticationViewModel.signUpWithEmail(name, email, password, confirmPassword, context)
                    showDialog.value = true
                }
                val dismissAction = { _: String ->
                    // do nothing
                }

                LoginCard(
                    signInAction,
                    providerAction,
                    signUpAction,
                    dismissAction,
                    modifier = Modifier.constrainAs(login) {
                        top.linkTo(header.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // The card is stretched between the header's bottom and 20dp above the
                        // guideline, keeping it out of the button's area below.
                        bottom.linkTo(verticalBias, 20.dp)
                    }
                )
            } else {
                // Once either success flag is set or the user is logged in, composing this branch
                // lowers the dialog flag set by the card's actions.
                showDialog.value = false
                Icon(
                    Icons.Outlined.CheckCircleOutline,
                    "done",
                    tint = colorResource(R.color.colorPrimary),
                    modifier = Modifier
                        .width(100.dp)
                        .height(100.dp)
                        .constrainAs(progress) {
                            // The icon and the button both link their tops 20dp below the same
                            // guideline, and both are centred horizontally.
                            top.linkTo(verticalBias, 20.dp)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                )
            }

            // The button is 75% of the parent's width and is centred. It runs from 20dp below the
            // guideline to 20dp above the parent's bottom, with container and content both using
            // the primary color at 75% alpha.
            OutlinedButton(
                { onClick() }, modifier = Modifier
                    .fillMaxWidth(.75f)
                    .constrainAs(selectButton) {
                        top.linkTo(verticalBias, 20.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom, 20.dp)
                    },
                colors = ButtonDefaults.buttonColors(
                    colorResource(R.color.colorPrimary).copy(alpha = .75f),
                    colorResource(R.color.colorPrimary).copy(alpha = .75f)
                ),
            ) {
                OutlinedButtonContent(isDarkMode)
            }
        }

        // The side effect runs after a composition is applied, so the snapshot holds the
        // constraints declared above.
        SideEffect {
            val rawStyleProperties = RawConstraintSet(scope.containerObject.clone())
            // trySend does not suspend; if the channel cannot take the snapshot, the returned
            // result is not checked.
            if (start.value != null && end.value != null) {
                channel.trySend(rawStyleProperties)
            } else {
                // First frame: both start and end take the current constraints.
                start.value = rawStyleProperties
                end.value = start.value
            }
        }
    }
}
