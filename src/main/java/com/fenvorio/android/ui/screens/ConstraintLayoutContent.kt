/*
 * Builds the authentication screen inside a ConstraintLayout scope: a circular app icon pinned to
 * the parent's top, and a full-width column below it that shows the login card or the new-password
 * screen according to a shared card value. Each invocation marks the content as composed, resets
 * the scope and declares both children with their constraints. After the composition is applied, a
 * side effect turns the scope into a constraint set. The first set seeds the start and end states,
 * and later ones are sent through the channel. The card value and dialog flag are shared states
 * that child callbacks write, so they decide what the next composition shows.
 */
package com.fenvorio.android.ui.screens

import android.content.Context

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

import com.fenvorio.android.R
import com.fenvorio.android.ui.components.LoginCard
import com.fenvorio.android.viewModels.AuthenticationViewModel

import kotlinx.coroutines.channels.Channel

/**
 * Every state is passed in by the caller and written here, so whoever else holds them sees changes
 * to the card value, dialog flag, composition source and start and end sets.
 */
class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<ConstraintSet>,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val authenticationViewModel: AuthenticationViewModel,
    private val context: Context,
    private val onContentChanged: (Any?) -> Unit,
    private val defaultContent: Int,
    private val currentCardDelegate: MutableIntState,
    private val showDialogDelegate: MutableState<Boolean>,
    private val userIdForPasswordResetDelegate: State<String>,
) {
    @Composable
    operator fun invoke() {
        // The measure policy reads this same state during measure, which ties measuring to each
        // run of this content.
        contentTracker.value = Unit
        // Only an Unknown source is changed, so a source that is already set is kept across
        // recompositions.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clearing the scope first means createRefs hands out fresh references, and constraints
        // from the previous pass do not accumulate.
        scope.reset()

        with(scope) {
            val (
                imgRef, colRef,
            ) = createRefs()

            // Fish Icon
            Image(
                painter = painterResource(id = R.drawable.ic_app_icon),
                contentDescription = "",
                contentScale = ContentScale.Fit,
                modifier =
                    Modifier
                        .clip(CircleShape)
                        .height(98.dp)
                        .width(98.dp)
                        .border(width = 2.dp, color = Color.Gray, shape = CircleShape)
                        .constrainAs(imgRef) {
                            top.linkTo(parent.top)
                            // Linking both start and end to the parent centres the 98 dp icon
                            // horizontally.
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
            )

            // The column's top follows the icon's bottom, so it sits directly below the icon and
            // spans the parent's width.
            Column(
                horizontalAlignment = Alignment.Start,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .constrainAs(
                            ref = colRef,
                            constrainBlock = {
                                top.linkTo(imgRef.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        ),
            ) {
                // The login card is composed only while the card value is LOGIN_CARD_TYPE and
                // leaves composition at once otherwise, with no exit animation.
                if (currentCardDelegate.intValue == AuthenticationScreenSettings.LOGIN_CARD_TYPE) {
                    LoginCard(
                        onSubmit = { email, password ->
                            // Handle login submission
                            authenticationViewModel.login(email, password, context)
                        },
                        onErrorClick = ErrorBlock@{
                            // Handle error click
                            authenticationViewModel.openURL(
                                primaryURL = R.string.authentication_support_url,
                                fallbackURL = R.string.authentication_support_fallback_url,
                                context = context,
                            )
                            return@ErrorBlock
                        },
                        onActionClick = { socialId, title, type, url ->
                            // Handle link click (navigate to WebView or external URL)
                            if (socialId.isEmpty()) {
                                // Only actions with an empty socialId are handled. A non-empty
                                // type opens the dialog, while a null or empty type opens the
                                // action's url with the support fallback; for example, socialId ""
                                // with type null opens url.
                                if (!type.isNullOrEmpty()) {
                                    showDialogDelegate.value = true
                                } else {
                                    authenticationViewModel.openURL(
                                        primaryURL = url,
                                        fallbackURL = R.string.authentication_support_fallback_url,
                                        context = context,
                                    )
                                }
                            }
                        },
                        onContentChanged = ContentBlock@{ content ->
                            // Handle content changes
                            onContentChanged(content)
                            return@ContentBlock
                        },
                        defaultContent = defaultContent,
                        modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                    )
                }

                // Unlike the login card, this screen animates in and out as the card value reaches
                // or leaves NEW_PASSWORD_CARD_TYPE.
                AnimatedVisibility(
                    visible = currentCardDelegate.intValue == AuthenticationScreenSettings.NEW_PASSWORD_CARD_TYPE,
                ) {
                    // onNavigate closes the dialog and sets the value back to LOGIN_CARD_TYPE, which
                    // brings back the login card and hides this screen.
                    NewPasswordScreen(
                        viewModel = authenticationViewModel,
                        userId = userIdForPasswordResetDelegate.value,
                        onNavigate = {
                            showDialogDelegate.value = false
                            currentCardDelegate.intValue = AuthenticationScreenSettings.LOGIN_CARD_TYPE
                        },
                    )
                }
            }
        }

        // Hands the constraints of this composition over to the animation
        SideEffect {
            // Wraps the scope as it stands after the children above have declared their
            // constraints.
            val constraintSet = ConstraintSetForInlineDsl(scope)
            // While either state is null there is no layout yet, so both get the same set and
            // there is nothing to animate between; later sets go to the channel instead.
            if (start.value == null || end.value == null) {
                start.value = constraintSet
                end.value = constraintSet
            } else {
                // trySend never suspends, which a SideEffect cannot do; if the channel cannot take
                // the set, the result is not checked and this set is not delivered.
                channel.trySend(constraintSet)
            }
        }
    }
}
