/*
 * Builds the content of a forgot-password dialog inside a ConstraintLayout: a close icon, two
 * texts from the forgot_password string resources, an email field with animated error text, and a
 * submit button, each placed below the one before. Each time it runs, it writes contentTracker,
 * sets the composition source to Content if it is still Unknown, and clears the scope before
 * creating refs and constraints. After composition, a remembered side effect snapshots the scope's
 * constraints for the surrounding layout. The caller owns isUsernameError; the button sets it and
 * passes only non-blank input to onClick.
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
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenvorio.android.R

/**
 * Serves as the composable content lambda of a ConstraintLayout; the MutableState, Ref and channel
 * parameters are shared with the surrounding layout, so writes here are seen there.
 */
internal class ConstraintLayoutContentLambda(
    private val contentTracker: androidx.compose.runtime.MutableState<Unit>,
    private val compositionSource: androidx.compose.ui.node.Ref<androidx.constraintlayout.compose.CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: kotlinx.coroutines.channels.Channel<androidx.constraintlayout.compose.RawConstraintSet>,
    private val start: androidx.compose.runtime.MutableState<androidx.constraintlayout.compose.RawConstraintSet?>,
    private val end: androidx.compose.runtime.MutableState<androidx.constraintlayout.compose.RawConstraintSet?>,
    private val onCloseClick: () -> Unit,
    private val fontFamily: FontFamily,
    private val isDarkMode: Boolean,
    private val onClick: (String) -> Unit,
    private val isUsernameError: androidx.compose.runtime.MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Writing contentTracker on each run is a state write, so any scope reading it is
        // invalidated whenever this content recomposes.
        contentTracker.value = Unit
        // Only Unknown is replaced; a source already set to another value is left as it is.
        if (compositionSource.value == androidx.constraintlayout.compose.CompositionSource.Unknown) {
            compositionSource.value = androidx.constraintlayout.compose.CompositionSource.Content
        }
        // Clearing the scope before createRefs drops the constraints of the previous pass, so the
        // snapshot taken later holds only the links made in this run.
        scope.reset()
        with(scope) {
            val (forgotPasswordTitle, content, field, button, closeIcon) = createRefs()
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "close",
                modifier = Modifier
                    .clickable { onCloseClick() }
                    .constrainAs(closeIcon) {
                        // Pinned to the parent's top-end corner and linked to no sibling, so it
                        // overlaps whatever sits in that corner.
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }
            )
            val titleStyle = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Light,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp,
            )
            Text(
                text = stringResource(R.string.forgot_password_title),
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 10.dp)
                    .constrainAs(forgotPasswordTitle) {
                        // Linking both start and end to the parent centers the title horizontally.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                color = if (isDarkMode) colorResource(id = R.color.colorPrimary) else Color.Black,
                style = titleStyle
            )
            val contentStyle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.forgot_password_content),
                modifier = Modifier
                    .padding(top = 5.dp, bottom = 5.dp)
                    .constrainAs(content) {
                        // Stacks under the title; the vertical gap is the title's 10dp bottom
                        // padding plus this text's 5dp top padding.
                        top.linkTo(forgotPasswordTitle.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                color = if (isDarkMode) colorResource(id = R.color.colorPrimary) else Color.Black,
                style = contentStyle
            )
            // remember keeps the typed text across recompositions, and it starts empty, so
            // pressing the button before typing sets the error flag.
            var textField by remember {
                androidx.compose.runtime.mutableStateOf(TextFieldValue(""))
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(field) {
                        top.linkTo(content.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The error text animates in and out with isUsernameError; only the button press
                // changes that flag, so it stays visible while the user edits until the next
                // press.
                AnimatedVisibility(visible = isUsernameError.value) {
                    Text(
                        text = "",
                        fontFamily = fontFamily
                    )
                }
                // onValueChange only stores the new value; no validation runs while typing.
                OutlinedTextField(
                    value = textField,
                    onValueChange = {
                        textField = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 1.dp, top = 10.dp, end = 1.dp),
                    textStyle = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                    ),
                    label = {
                        Text(
                            text = "",
                            fontFamily = fontFamily
                        )
                    },
                    placeholder = {
                        Text(text = "")
                    },
                    trailingIcon = {
                        Icon(imageVector = Icons.Outlined.Email, contentDescription = null)
                    },
                    isError = isUsernameError.value,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    shape = RoundedCornerShape(5.dp)
                )
            }
            // isBlank treats empty and whitespace-only input as an error: "   " sets the flag to
            // true and skips onClick, while "a@b" clears it and forwards the text.
            OutlinedButton(
                onClick = {
                    isUsernameError.value = textField.text.isBlank()
                    if (!isUsernameError.value) {
                        // The text is passed exactly as typed, with any leading or trailing spaces
                        // kept.
                        onClick(textField.text)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(0.75f)
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 20.dp)
                    .constrainAs(button) {
                        top.linkTo(field.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                colors = ButtonDefaults.buttonColors(
                    contentColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f),
                    containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f)
                )
            ) {
                Text(
                    text = "",
                    fontFamily = fontFamily,
                    color = if (isDarkMode) Color.Black else Color.White
                )
            }
        }
        // SideEffect runs after each successful composition, so the snapshot sees every
        // constrainAs block above; remember(scope, channel) keeps one callback object while those
        // two stay the same.
        androidx.compose.runtime.SideEffect(
            remember(scope, channel) {
                ConstraintLayoutSideEffectLambda(
                    scope,
                    start,
                    end,
                    channel
                )
            }
        )
    }
}
