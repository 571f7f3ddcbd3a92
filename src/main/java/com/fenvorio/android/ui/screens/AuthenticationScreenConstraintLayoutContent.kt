/*
 * Places the app icon and, beneath it, the body of the authentication screen inside a
 * ConstraintLayout scope. HeaderConstraints fixes the icon, and BelowIconConstraints, built from
 * the icon's ref, fixes the body column. The body switches between the login card and the
 * password-reset content by reading currentCard, a shared mutable int state. PasswordResetContent
 * receives the same state, so a write to it from there or elsewhere recomposes this body and swaps
 * the card. The login card's actions are objects that also hold showDialog.
 */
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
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
 * Composes the icon and the body in the ConstraintLayout scope of AuthenticationScreen. The body shows
 * one of two cards, chosen by currentCard.
 */
@Composable
fun ConstraintLayoutScope.AuthenticationConstraints(
    authenticationViewModel: AuthenticationViewModel,
    context: Context,
    onContentChanged: (Int) -> Unit,
    defaultContent: Int,
    currentCard: MutableIntState,
    showDialog: MutableState<Boolean>,
    userIdForPasswordReset: Int
) {
    // ConstraintLayout resets the scope before each pass, so each pass creates the same two refs.
    val (appIconRef, bodyRef) = createRefs()
    // Read when the reset action runs, so it follows later changes of the id.
    val userIdState = rememberUpdatedState(userIdForPasswordReset)

    // Clip comes first, so the image is cut to a circle before sizing, and the gray border is
    // drawn in the same circle shape. HeaderConstraints is remembered without keys, so one
    // instance is kept across recompositions.
    Image(
        painter = painterResource(id = R.drawable.ic_app_icon),
        contentDescription = "",
        modifier = Modifier.clip(CircleShape).height(98.dp).width(
            98.dp
        ).border(2.dp, Color.Gray, CircleShape).constrainAs(
            appIconRef,
            remember { HeaderConstraints() }
        ),
        contentScale = ContentScale.Fit,
    )

    // The constraint block is remembered per appIconRef, so it is rebuilt only when that ref
    // object differs.
    Column(
        modifier = Modifier.fillMaxWidth().constrainAs(
            bodyRef,
            remember(appIconRef) { BelowIconConstraints(appIconRef) }
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // LOGIN_CARD_TYPE (1000) shows the login card through a plain if, so it appears and
        // disappears without animation. A value other than 1000 or 1001 shows neither card.
        val isVisible = currentCard.intValue == AuthenticationScreenSettings.LOGIN_CARD_TYPE
        if(isVisible) {
            LoginCard(
                modifier = Modifier.padding(start=8.dp, end=8.dp),
                onSignInClick = remember(authenticationViewModel, context) {
                    // The keys leave out showDialog, so each action keeps the showDialog state it
                    // first got for a given view model and context.
                    SignInAction(authenticationViewModel, context, showDialog)
                },
                onForgotPasswordClick = remember(authenticationViewModel, context) {
                    ForgotPasswordAction(authenticationViewModel, context, showDialog)
                },
                onSignUpClick = remember(authenticationViewModel, context) {
                    SignUpAction(authenticationViewModel, context, showDialog)
                },
                onContentChanged = remember(onContentChanged) {
                    ContentChangeListener(onContentChanged)
                },
                defaultCardContent = defaultContent
            )
        }
        // Only the reset content animates its entry and exit, shown while currentCard holds
        // NEW_PASSWORD_CARD_TYPE (1001).
        AnimatedVisibility(
            visible = currentCard.intValue == AuthenticationScreenSettings.NEW_PASSWORD_CARD_TYPE,
            content = {
                PasswordResetContent(
                    authenticationViewModel,
                    userIdState,
                    currentCard,
                    showDialog
                )
            }
        )
    }
}
