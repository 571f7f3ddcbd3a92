/*
 * Builds the body of a new-password card inside a caller-supplied ConstraintLayoutScope. The card
 * has a close icon in the top-end corner, a centred title, a column with an animated error message
 * and two password fields, and a submit button below that column. All text and error state lives
 * in MutableState holders passed in by the caller, so the fields write typed input straight back
 * into those holders and the submit handler receives the same holders. Each call to Content resets
 * the scope's references, creates them again, and reports helper changes through onHelpersChanged
 * once composition is applied.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenvorio.android.R

/**
 * Keeps no state of its own: every constructor value is either a callback or a holder owned
 * elsewhere, so two instances built from the same holders show and edit the same text and error
 * flags.
 */
class NewPasswordCardConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val onCloseClick: () -> Unit,
    private val fontFamily: FontFamily,
    private val isDarkMode: Boolean,
    private val onClick: (Any) -> Unit,
    private val isPasswordError: MutableState<Boolean>,
    private val isPasswordConfirmationError: MutableState<Boolean>,
    private val passwordText: MutableState<TextFieldValue>,
    private val isPasswordVisible: MutableState<Boolean>,
    private val passwordConfirmationText: MutableState<TextFieldValue>,
) {
    /**
     * Must run inside the ConstraintLayout content that owns scope, because it clears and
     * repopulates that scope's references.
     */
    @Composable
    fun Content() {
        // Writing this shared holder on every composition of Content marks it changed, so any
        // reader of contentTracker is invalidated and runs again whenever this content recomposes.
        contentTracker.value = Unit
        // Remember the helpers' hash so a change can be reported after composing the content
        val helpersHashCode = scope.helpersHashCode
        // Resetting before createRefs lets each composition start from an empty set of references,
        // so the four created below stay consistent across recompositions.
        scope.reset()
        // The ref named passwordError constrains the whole Column, which holds the message and
        // both fields, and the submit button is placed against its bottom.
        val (closeButton, title, passwordError, submitButton) = scope.createRefs()

        with(scope) {
            Icon(
                Icons.Outlined.Close,
                contentDescription = "close",
                Modifier.clickable(onClick = onCloseClick)
                    .constrainAs(closeButton) {
                        // Pinning top and end puts the icon in the parent's top-end corner; a tap
                        // only calls onCloseClick.
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
            )

            // date holds the title text from string resources and must be read here in composition
            // because stringResource is composable.
            val date = stringResource(id = R.string.new_password_title)
            val titleTextStyle = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Light,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp,
            )
            Text(
                text = date,
                Modifier.padding(start = 0.dp, top = 20.dp, end = 0.dp, bottom = 10.dp)
                    .constrainAs(title) {
                        // Linking both start and end to the parent centres the title horizontally;
                        // since it and the icon both link to parent top, only the 20dp top padding
                        // offsets it vertically.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                color =
                    if (isDarkMode) colorResource(id = R.color.colorPrimary)
                    else Color.Black,
                style = titleTextStyle,
            )

            Column(
                modifier = Modifier.fillMaxWidth()
                    .constrainAs(passwordError) {
                        // Only the top is constrained and fillMaxWidth supplies the width, so the
                        // column starts at the title's bottom edge, which includes the title's
                        // 10dp bottom padding.
                        top.linkTo(title.bottom)
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The message shows when either flag is true, for example a valid password with a
                // flagged confirmation still shows it, and it animates in and out above the
                // fields.
                AnimatedVisibility(
                    visible = isPasswordError.value || isPasswordConfirmationError.value
                ) {
                    passwordErrorMessage(
                        fontFamily,
                        isPasswordConfirmationError,
                        isPasswordError
                    )
                }

                // Each edit stores the full TextFieldValue, cursor and selection included, back
                // into passwordText. The field masks input unless isPasswordVisible is true.
                OutlinedTextField(
                    value = passwordText.value,
                    onValueChange = { passwordText.value = it },
                    modifier = Modifier.fillMaxWidth()
                        .padding(
                            start = 1.dp,
                            top = 10.dp,
                            end = 1.dp,
                            bottom = 0.dp
                        ),
                    readOnly = false,
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                    ),
                    label = { passwordLabel(fontFamily) },
                    placeholder = passwordPlaceholder,
                    leadingIcon = null,
                    trailingIcon = {
                        passwordVisibilityToggle(isPasswordVisible)
                    },
                    isError = isPasswordError.value,
                    visualTransformation = if (isPasswordVisible.value)
                        VisualTransformation.None else
                        PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password
                    ),
                    singleLine = false,
                    shape = RoundedCornerShape(5.dp)
                )

                // Mirrors the password field but uses passwordConfirmationText and its own error
                // flag; it shares isPasswordVisible, so the toggle in either field reveals or
                // masks both at once.
                OutlinedTextField(
                    value = passwordConfirmationText.value,
                    onValueChange = { passwordConfirmationText.value = it },
                    modifier = Modifier.fillMaxWidth()
                        .padding(
                            start = 1.dp,
                            top = 10.dp,
                            end = 1.dp,
                            bottom = 0.dp
                        ),
                    readOnly = false,
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                    ),
                    label = { passwordConfirmationLabel(fontFamily) },
                    placeholder = passwordConfirmationPlaceholder,
                    leadingIcon = null,
                    trailingIcon = {
                        passwordVisibilityToggle(isPasswordVisible)
                    },
                    isError = isPasswordConfirmationError.value,
                    visualTransformation = if (isPasswordVisible.value)
                        VisualTransformation.None else
                        PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password
                    ),
                    singleLine = false,
                    shape = RoundedCornerShape(5.dp)
                )
            }

            // Passing the holders rather than their values means the handler reads the text
            // current at click time, not the text captured when the button was composed.
            OutlinedButton(
                onClick = {
                    submitNewPassword(
                        onClick,
                        isPasswordConfirmationError,
                        passwordText,
                        isPasswordError,
                        passwordConfirmationText
                    )
                },
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.75f)
                    .padding(
                        start = 16.dp,
                        top = 10.dp,
                        end = 16.dp,
                        bottom = 20.dp
                    )
                    .constrainAs(submitButton) {
                        // Linking to the column's bottom keeps the button below both fields and
                        // moves it down or up as the animated error message grows or shrinks the
                        // column.
                        top.linkTo(passwordError.bottom)
                    },
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f),
                    contentColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f)
                )
            )
            {
                buttonLabel(fontFamily, isDarkMode)
            }
        }

        // Comparing with the hash taken before composing detects whether constraint helpers
        // changed during this pass.
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect defers the callback until the composition is applied, so onHelpersChanged
            // never runs mid-composition and is scheduled only on passes where the hash differs.
            SideEffect(onHelpersChanged)
        }
    }
}
