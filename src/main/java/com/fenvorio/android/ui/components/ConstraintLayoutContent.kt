/*
 * Draws a new-password form inside a ConstraintLayout scope: a close icon, a title, a column
 * holding error hints and two password fields, and a submit button. Each call resets the scope,
 * creates four refs and attaches each child with constrainAs. The column is placed relative to the
 * title, and the button relative to the column. Error flags, texts and the visibility flag are
 * MutableState holders shared with the caller, so changing any of them recomposes the form. After
 * the children are emitted, a SideEffect passes the scope, start, end and channel to
 * constraintLayoutSideEffect.
 */
package com.fenvorio.android.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenvorio.android.R
import kotlinx.coroutines.channels.Channel

/**
 * Holds everything the form needs as constructor state, so invoke takes no arguments. The first
 * five parameters connect it to the surrounding ConstraintLayout. The rest are UI callbacks,
 * styling and form state that stay owned by the caller.
 */
class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Unit>,
    private val start: MutableState<Any?>,
    private val end: MutableState<Any?>,
    private val onCloseClick: () -> Unit,
    private val fontFamily: FontFamily,
    private val isDarkMode: Boolean,
    private val onClick: (email: String) -> Unit,
    private val isPasswordError: MutableState<Boolean>,
    private val isPasswordConfirmationError: MutableState<Boolean>,
    private val passwordText: MutableState<TextFieldValue>,
    private val isPasswordVisible: MutableState<Boolean>,
    private val passwordConfirmationText: MutableState<TextFieldValue>
) {
    /**
     * The invoke operator lets a caller run an instance like a composable lambda, for example
     * content(). It must be called from within composition.
     */
    @Composable
    operator fun invoke() {
        // Mark the content as composed so the layout knows where constraints come from
        contentTracker.value = Unit
        // Writes Content only while the source is still Unknown, so a source already recorded for
        // this layout is left as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // The reset must run before createRefs on every recomposition. It clears the refs and
        // constraint tasks recorded last time, so the same refs are reused and constraints do not
        // pile up across recompositions.
        scope.reset()

        // Refs are handed out by position, so this order decides which ref each child gets.
        // Reordering the names would attach constraints to the wrong composables.
        val (closeIconRef,
            titleRef,
            passwordLabelRef,
            submitButtonRef) = scope.createRefs()

        // The with(scope) block is needed because constrainAs is a Modifier extension that exists
        // only inside ConstraintLayoutScope.
        with(scope) {
            // CLOSE ICON
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "close",
                modifier = Modifier
                    .clickable {
                        // The close action is passed straight to the caller. No local state
                        // changes here.
                        onCloseClick()
                    }
                    .constrainAs(ref = closeIconRef,
                        constrainBlock = closeIconConstraint())
            )

            // TITLE TEXT
            Text(
                text = stringResource(id = R.string.new_password_title),
                modifier = Modifier.padding(top = 20.dp,
                    bottom = 10.dp).constrainAs(
                    ref = titleRef, constrainBlock = titleConstraint()
                ),
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp
                ),
                color = if(isDarkMode) colorResource(id = R.color.colorPrimary) else Color.Black
            )

            // PASSWORD FIELDS
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(
                        ref = passwordLabelRef,
                        constrainBlock = belowTitle(titleRef)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The hints show when either flag is true. For example, with isPasswordError false
                // and isPasswordConfirmationError true, the hints are still visible.
                // AnimatedVisibility animates them in and out instead of making them appear
                // abruptly.
                AnimatedVisibility(visible = isPasswordError.value || isPasswordConfirmationError.value) {
                    // Both flags are passed, confirmation first, to match the parameter order of
                    // errorHints. This lets the hint text depend on which check failed.
                    errorHints(fontFamily, isPasswordConfirmationError, isPasswordError)
                }
                // The password field takes its red error state only from isPasswordError. Its
                // masking follows the shared isPasswordVisible flag, so the same flag that drives
                // the trailing toggle decides whether the text is masked.
                OutlinedTextField(
                    value = passwordText.value,
                    onValueChange = passwordFieldChange(passwordText),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 1.dp, top = 10.dp, end = 1.dp),
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp
                    ),
                    label = passwordLabel(fontFamily),
                    placeholder = {
                        Text(text = "Password")
                    },
                    trailingIcon = visibilityToggle(isPasswordVisible),
                    isError = isPasswordError.value,
                    visualTransformation = if (isPasswordVisible.value) VisualTransformation.None
                    else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    shape = RoundedCornerShape(5.dp)
                )
                // The confirmation field mirrors the password field but reads its own text and
                // error flag. It shares isPasswordVisible with the first field, so tapping either
                // trailing icon masks or reveals both fields together.
                OutlinedTextField(
                    value = passwordConfirmationText.value,
                    onValueChange = confirmationChange(passwordConfirmationText),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 1.dp, top = 10.dp, end = 1.dp),
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp
                    ),
                    label = confirmationLabel(fontFamily),
                    placeholder = {
                        Text(text = "Confirmation")
                    },
                    trailingIcon = visibilityToggle(isPasswordVisible),
                    isError = isPasswordConfirmationError.value,
                    visualTransformation = if (isPasswordVisible.value) VisualTransformation.None
                    else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    shape = RoundedCornerShape(5.dp)
                )
            }

            // RESET PASSWORD BUTTON
            OutlinedButton(
                onClick = passwordSubmitAction(
                        onClick,
                        isPasswordConfirmationError,
                        passwordText,
                        isPasswordError,
                        passwordConfirmationText
                ),
                modifier = Modifier
                    .fillMaxWidth(0.75f)
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 20.dp)
                    .constrainAs(
                        ref = submitButtonRef,
                        constrainBlock = buttonConstraint(passwordLabelRef)
                    ),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.colorPrimary).copy(0.75F),
                    contentColor = colorResource(id = R.color.colorPrimary).copy(0.75F)
                ),
                content = outlinedButtonLabel(fontFamily, isDarkMode)
            )
        }

        // Push the collected constraints to the layout after composition
        SideEffect(
            remember(scope, channel) {
                { constraintLayoutSideEffect(scope, start, end, channel) }
            }
        )
    }
}
