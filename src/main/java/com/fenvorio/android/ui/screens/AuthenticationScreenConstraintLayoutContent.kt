package com.fenvorio.android.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenvorio.android.R
import com.fenvorio.android.ui.components.LoginCard
import com.fenvorio.android.viewModels.AuthenticationViewModel

/**
 * Composes the icon and the body in a ConstraintLayout scope. The body shows one of two cards,
 * chosen by currentCart.
 */
class AuthenticationScreenConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val authenticationViewModel: AuthenticationViewModel,
    private val context: Context,
    private val onContentChanged: (Int) -> Unit,
    private val defaultContent: Int,
    private val currentCart: MutableIntState,
    private val showDialog: MutableState<Boolean>,
    private val userIdForPasswordReset: State<String?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Written on every composition, before any layout work.
        contentTracker.value = Unit

        // Remember the helpers' hash so a change can be reported after composing the content.
        val helpersHash = scope.helpersHashCode
        // Reset before creating refs so each pass creates the same two refs in the same order,
        // instead of adding to those of an earlier pass.
        scope.reset()
        val (appIconRef, bodyRef) = scope.createRefs()

        Image(
            painter = painterResource(id = R.drawable.ic_app_icon),
            contentDescription = "",
            modifier = with(scope) {
                Modifier.clip(CircleShape).height(98.dp).width(
                    98.dp
                ).border(2.dp, Color.Gray, CircleShape).constrainAs(
                    appIconRef,
                    remember { AuthenticationScreenIconConstraints }
                )
            },
            contentScale = ContentScale.Fit,
        )

        Column(
            modifier = with(scope) {
                Modifier.fillMaxWidth().constrainAs(
                    bodyRef,
                    remember(appIconRef) { AuthenticationScreenBodyConstraints(appIconRef) }
                )
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The login card appears and disappears at once, while the new-password card below
            // animates. The two type values differ, so at most one card matches. Any other value
            // shows neither.
            val isVisible = currentCart.intValue == AuthenticationScreenSettings.LOGIN_CARD_TYPE
            if(isVisible) {
                LoginCard(
                    modifier = Modifier.padding(start=8.dp, end=8.dp),
                    onLogin = remember(authenticationViewModel, context) {
                        LoginCardAction(authenticationViewModel, context, showDialog)
                    },
                    validateTextLogin = remember(authenticationViewModel, context) {
                        LoginCardValidator(authenticationViewModel, context, showDialog)
                    },
                    onOauthButtonClicked = remember(authenticationViewModel, context) {
                        LoginCardSubmit(authenticationViewModel, context, showDialog)
                    },
                    onContentChanged = remember(onContentChanged) {
                        LoginCardContentChange(onContentChanged)
                    },
                    defaultContent = defaultContent
                )
            }
            AnimatedVisibility(
                visible = currentCart.intValue == AuthenticationScreenSettings.NEW_PASSWORD_CARD_TYPE,
                content = {
                    NewPasswordCardContent(
                        authenticationViewModel,
                        userIdForPasswordReset,
                        currentCart,
                        showDialog
                    )
                }
            )
        }

        if (scope.helpersHashCode != helpersHash) {
            // SideEffect runs the callback only once this composition is applied, so a discarded
            // pass does not report a change.
            SideEffect(onHelpersChanged)
        }
    }
}
