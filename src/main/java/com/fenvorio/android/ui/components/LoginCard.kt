/*
 * Shows a login card that swaps between a sign-in form, a forgot-password form and a sign-up form,
 * tracking the visible one in a single saved integer inside LoginCard. Each form keeps its own
 * field text and error flags. It checks them only when its main button is pressed, and calls the
 * caller's callback with the raw field text only when every check passes. Links and close icons
 * first set that integer and then report the new type through onContentChanged, so the caller
 * hears about every switch but cannot steer the card after first composition. Three previews
 * render the whole card and the two secondary forms on their own.
 */
package com.fenvorio.android.ui.components

import android.util.Patterns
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
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.rememberSelectedFontFamily

// Card content states: the LoginCardSettings types for sign in, sign up and forgot password.
@Composable
fun LoginCard(
    onSignInClick: (String, String) -> Unit,
    onForgotPasswordClick: (String) -> Unit,
    onSignUpClick: (String, String, String, String) -> Unit,
    onContentChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
    defaultCardContent: Int = LoginCardSettings.SIGN_IN_TYPE,
) {
    // Saved across rotation and process recreation. It is read only on first composition, so
    // changing defaultCardContent later does not switch the visible section. Any value other than
    // the three LoginCardSettings types hides all three sections.
    val contentState = rememberSaveable { mutableIntStateOf(defaultCardContent) }

    // The card fills the width less 8dp on each side, with a 2dp elevation. Its content is a
    // column, so the three AnimatedVisibility blocks below use the column variant, which fades and
    // expands vertically on enter and fades and shrinks on exit. While one section leaves and the
    // next enters, both are briefly stacked in the column.
    Card(
        modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        )
    ) {
        // Each block compares contentState with a different type, so at most one section is fully
        // shown at a time. After its exit animation a section leaves composition, and its
        // remembered field text and error flags are dropped. Returning to it therefore starts with
        // empty fields and no error line.
        AnimatedVisibility(visible = contentState.intValue == LoginCardSettings.SIGN_IN_TYPE) {
            // Sign-in submits pass straight through and never touch contentState. Both links set
            // the new type before calling onContentChanged, so by the time the caller is told, the
            // swap is already under way.
            SignInContent(
                onSignInClick = { username, password ->
                    onSignInClick(username, password)
                },
                onForgotPasswordClick = {
                    contentState.intValue = LoginCardSettings.FORGOT_PASSWORD_TYPE
                    onContentChanged(LoginCardSettings.FORGOT_PASSWORD_TYPE)
                },
                onSignUpClick = {
                    contentState.intValue = LoginCardSettings.SIGN_UP_TYPE
                    onContentChanged(LoginCardSettings.SIGN_UP_TYPE)
                },
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 10.dp, end = 16.dp)
            )
        }

        // A valid submit forwards the email text but leaves this section showing; nothing here
        // reacts to the outcome. Only the close icon leaves, setting SIGN_IN_TYPE and then
        // reporting it.
        AnimatedVisibility(visible = contentState.intValue == LoginCardSettings.FORGOT_PASSWORD_TYPE) {
            // The close handler mirrors the sign-in links: state first, then the onContentChanged
            // call with the same type.
            ForgotPasswordContent(
                onClick = { username ->
                    onForgotPasswordClick(username)
                },
                onCloseClick = {
                    contentState.intValue = LoginCardSettings.SIGN_IN_TYPE
                    onContentChanged(LoginCardSettings.SIGN_IN_TYPE)
                },
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 10.dp, end = 16.dp)
            )
        }

        // Like the forgot-password block, a passing submit keeps this section visible, and the
        // close icon is the only way back to sign in.
        AnimatedVisibility(visible = contentState.intValue == LoginCardSettings.SIGN_UP_TYPE) {
            // The confirmation text is checked inside SignUpContent and never reaches this lambda.
            // The caller receives username, password, name and last name in that order.
            SignUpContent(
                onSignUpClick = { username, password, name, lastname ->
                    onSignUpClick(username, password, name, lastname)
                },
                onCloseClick = {
                    contentState.intValue = LoginCardSettings.SIGN_IN_TYPE
                    onContentChanged(LoginCardSettings.SIGN_IN_TYPE)
                },
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 10.dp, end = 16.dp)
            )
        }
    }
}

/**
 * Sign-in form: an email-style username, a password with a show/hide toggle, a submit button and
 * two links. The links only invoke their callbacks; which section is shown is decided in
 * LoginCard.
 */
@Composable
private fun SignInContent(
    onSignInClick: (String, String) -> Unit,
    onForgotPasswordClick: () -> Unit,
    onSignUpClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Drives the colors below. In dark theme the title and both links use colorPrimary and the
    // button label is white; otherwise all of them are black.
    val isDarkTheme = DevotionThemeSettings.isDarkThemeEnabled

    // Set only by the submit button. Editing the field after a failed press does not clear the
    // flag or the message until the next press.
    val isUsernameError = remember { mutableStateOf(false) }
    // Same rule as the username flag: written on each press, read by the error line and by the
    // password field's isError.
    val isPasswordError = remember { mutableStateOf(false) }
    // Saved across recreation, while the field texts below use plain remember. After a rotation
    // the show/hide choice survives but the typed username and password are gone.
    val isPasswordVisible = rememberSaveable {
        mutableStateOf(false)
    }

    // Applied to the title, the error line, the field text, the labels and the button labels. The
    // placeholders use a bare Text and keep the default font.
    val fontFamily: FontFamily = rememberSelectedFontFamily()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The same string is reused as the submit button label.
        Text(
            text = stringResource(id = R.string.signin_login),
            color = if (isDarkTheme) colorResource(id = R.color.colorPrimary) else Color.Black,
            style = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Light,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp
            ),
            modifier = Modifier.padding(top = 20.dp, bottom = 10.dp)
        )

        // Appears once a press sets either flag, and animates away after a later press clears
        // both.
        AnimatedVisibility(visible = isUsernameError.value || isPasswordError.value) {
            // Chooses the message from the two flags. Only the username flag gives the
            // email-format message, and only the password flag gives the password-required
            // message. The last branch joins both messages with a newline. Example: username "abc"
            // with an empty password sets both flags and shows two lines.
            Text(
                text = if (isUsernameError.value && !isPasswordError.value) {
                    stringResource(id = R.string.email_format_error)
                } else if (isPasswordError.value && !isUsernameError.value) {
                    stringResource(id = R.string.password_required)
                } else {
                    stringResource(id = R.string.email_format_error) + "\n" + stringResource(id = R.string.password_required)
                },
                style = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp
                ),
            )
        }

        // The fields hold TextFieldValue, so cursor and selection travel with the text. Validation
        // and submission read only .text.
        val usernameField = remember { mutableStateOf(TextFieldValue("")) }
        val passwordField = remember { mutableStateOf(TextFieldValue("")) }

        // The Email keyboard type only shapes the soft keyboard; the format is enforced at submit.
        // isError outlines the field in the error color after a failed check.
        OutlinedTextField(
            value = usernameField.value,
            onValueChange = {
                usernameField.value = it
            },
            modifier = Modifier.fillMaxWidth().padding(start = 1.dp, top = 10.dp, end = 1.dp),
            textStyle = TextStyle(
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp
            ),
            label = {
                Text(
                    text = stringResource(R.string.username),
                    style = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp
                    )
                )
            },
            placeholder = {
                Text(text = stringResource(R.string.username))
            },
            trailingIcon = {
                Icon(imageVector = Icons.Outlined.Email, contentDescription = null)
            },
            isError = isUsernameError.value,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            shape = RoundedCornerShape(5.dp)
        )

        // PasswordVisualTransformation masks only what is drawn. passwordField still holds the
        // plain text that the submit button validates and forwards.
        OutlinedTextField(
            value = passwordField.value,
            onValueChange = {
                passwordField.value = it
            },
            modifier = Modifier.fillMaxWidth().padding(start = 1.dp, top = 10.dp, end = 1.dp),
            textStyle = TextStyle(
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp
            ),
            label = {
                Text(
                    text = stringResource(R.string.password),
                    style = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp
                    )
                )
            },
            placeholder = {
                Text(text = stringResource(R.string.password))
            },
            trailingIcon = {
                Icon(
                    imageVector = if(isPasswordVisible.value)
                        Icons.Outlined.Visibility
                    else Icons.Outlined.VisibilityOff,
                    contentDescription = "username",
                    modifier = Modifier.clickable {
                        // Flipping the flag swaps both the icon and the visual transformation on
                        // the next recomposition.
                        isPasswordVisible.value = !isPasswordVisible.value
                    },
                    tint = Color.LightGray
                )
            },
            isError = isPasswordError.value,
            visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            shape = RoundedCornerShape(5.dp)
        )

        // Container and content colors are both colorPrimary at 75% alpha. The button's Text
        // passes its own color, which takes precedence over the content color.
        val outlinedButtonColors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f),
            contentColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f)
        )

        // Validation reruns on every press. The password must be non-empty, and the whole username
        // must match Patterns.EMAIL_ADDRESS with no trimming, so a trailing space fails. Both
        // flags are written before the check, so a press also clears errors fixed since the last
        // one. Example: a valid email with an empty password sets only isPasswordError, shows the
        // password-required message and skips the callback.
        OutlinedButton(
            onClick = {
                isPasswordError.value = passwordField.value.text.isEmpty()
                isUsernameError.value = !Patterns.EMAIL_ADDRESS.matcher(usernameField.value.text).matches()
                if (!isUsernameError.value && !isPasswordError.value) {
                    // The raw texts are forwarded as typed. Nothing here shows progress or clears
                    // the fields, so any feedback after a submit is up to the caller.
                    onSignInClick(usernameField.value.text, passwordField.value.text)
                }
            },
            modifier = Modifier.fillMaxWidth(0.75f).padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp),
            colors = outlinedButtonColors
        ) {
            // The label is 18sp and centered; the 5dp vertical padding adds to the button's own
            // content padding.
            Text(
                text = stringResource(id = R.string.signin_login),
                color = if (isDarkTheme) Color.White else Color.Black,
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier.padding(top = 5.dp, bottom = 5.dp)
            )
        }

        // Only forwards the press. LoginCard's handler does the switch to the forgot-password
        // section and reports it.
        TextButton(
            onClick = {
                onForgotPasswordClick()
            },
            modifier = Modifier.padding(top = 12.dp),
            shape = RoundedCornerShape(5.dp)
        ) {
            // Styled like the title, with 25dp side padding widening the touch area of the text
            // button.
            Text(
                text = stringResource(id = R.string.forgot_password_title),
                color = if (isDarkTheme) colorResource(id = R.color.colorPrimary) else Color.Black,
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp
                ),
                modifier = Modifier.padding(top = 5.dp, bottom = 5.dp, start = 25.dp, end = 25.dp)
            )
        }

        // Only forwards the press. LoginCard's handler switches to the sign-up section and reports
        // SIGN_UP_TYPE.
        TextButton(
            onClick = {
                onSignUpClick()
            },
            modifier = Modifier.padding(top = 12.dp),
            shape = RoundedCornerShape(5.dp)
        ) {
            // Uses the same string as the sign-up section's title, so the link and the form it
            // opens read alike.
            Text(
                text = stringResource(id = R.string.signup_text),
                color = if (isDarkTheme) colorResource(id = R.color.colorPrimary) else Color.Black,
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp
                ),
                modifier = Modifier.padding(top = 5.dp, bottom = 5.dp, start = 25.dp, end = 25.dp)
            )
        }
    }
}

/**
 * Forgot-password form: a close icon, a title, an explanation and one email field with its own
 * error line. Its button forwards the email text only when the text matches the email pattern.
 */
@Composable
internal fun ForgotPasswordContent(
    onClick: (String) -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Same color rule as the sign-in form: colorPrimary or black for text, white or black for the
    // button label.
    val isDarkTheme = DevotionThemeSettings.isDarkThemeEnabled

    // Written only by the submit button, and kept until the next press.
    val isUsernameError = remember { mutableStateOf(false) }

    // Used by every text style in this form except the placeholder, which keeps the default font.
    val fontFamily: FontFamily = rememberSelectedFontFamily()

    // Children are placed by constraints rather than stacked. Each one links its top edge to the
    // parent or to the bottom of the previous ref.
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        // Each of the five refs is bound to exactly one child below through constrainAs.
        val (title, info, emailFields, button, closeButton) = createRefs()

        // Created inside the layout content, so the text lives only while this section is in
        // composition.
        val emailField = remember { mutableStateOf(TextFieldValue("")) }

        // The icon and the title both link their top to the parent top. The title's 20dp top
        // padding is part of the measured child, which moves its text down from that edge.
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "close",
            modifier = Modifier.clickable {
                // Only reports the close; LoginCard performs the switch back to sign in.
                onCloseClick()
            }.constrainAs(closeButton) {
                // Linking both start and end to the parent centers the icon horizontally.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        Text(
            text = stringResource(id = R.string.forgot_password_title),
            color = if (isDarkTheme) colorResource(id = R.color.colorPrimary) else Color.Black,
            style = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Light,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp
            ),
            modifier = Modifier.padding(top = 20.dp, bottom = 10.dp).constrainAs(title) {
                // Same top, start and end links as the close icon, so the title is centered at the
                // top as well.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        // The explanation is centered within its own width and placed directly under the title.
        Text(
            text = stringResource(id = R.string.forgot_password_content),
            color = if (isDarkTheme) colorResource(id = R.color.colorPrimary) else Color.Black,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp,
                textAlign = TextAlign.Center
            ),
            modifier = Modifier.padding(top = 5.dp, bottom = 5.dp).constrainAs(info) {
                // Chaining to title.bottom keeps the explanation under the title whatever height
                // the title text wraps to.
                top.linkTo(title.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        // The column fills the width and aligns to start. When the error line appears above the
        // field, it pushes the field and the button down.
        Column(
            modifier = Modifier.fillMaxWidth().constrainAs(emailFields) {
                // Chained to the explanation's bottom edge; the button below chains to this column
                // in turn.
                top.linkTo(info.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Shown in red after a press whose email fails the pattern, and hidden again after a
            // press that passes.
            AnimatedVisibility(visible = isUsernameError.value) {
                Text(
                    text = stringResource(id = R.string.email_format_error),
                    color = Color.Red,
                    style = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp
                    ),
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp)
                )
            }

            // The field is labelled with the username string, while its value is checked and
            // forwarded as an email.
            OutlinedTextField(
                value = emailField.value,
                onValueChange = {
                    emailField.value = it
                },
                modifier = Modifier.fillMaxWidth().padding(start = 1.dp, top = 10.dp, end = 1.dp),
                textStyle = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp
                ),
                label = {
                    Text(
                        text = stringResource(R.string.username),
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily,
                            letterSpacing = 0.25.sp
                        )
                    )
                },
                placeholder = {
                    Text(text = stringResource(R.string.username))
                },
                trailingIcon = {
                    Icon(imageVector = Icons.Outlined.Email, contentDescription = null)
                },
                isError = isUsernameError.value,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                shape = RoundedCornerShape(5.dp)
            )
        }

        // Same translucent colorPrimary pair as the sign-in button; the label sets its own color.
        val outlinedButtonColors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f),
            contentColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f)
        )

        // The single check requires the entire email text to match Patterns.EMAIL_ADDRESS. An
        // empty field or surrounding spaces fail and show the error line; only a match calls
        // onClick.
        OutlinedButton(
            onClick = {
                isUsernameError.value = !Patterns.EMAIL_ADDRESS.matcher(emailField.value.text).matches()
                if (!isUsernameError.value) {
                    // The text is forwarded as typed. The field keeps its content and the section
                    // stays open.
                    onClick(emailField.value.text)
                }
            },
            modifier = Modifier.fillMaxWidth(0.75f)
                .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 20.dp)
                .constrainAs(button) {
                // Sits under the field column, centered by linking start and end to the parent.
                top.linkTo(emailFields.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            colors = outlinedButtonColors
        ) {
            // No fontSize is set here, so the label uses the default size, unlike the 18sp sign-in
            // label.
            Text(
                text = stringResource(id = R.string.forgot_password_action),
                color = if (isDarkTheme) Color.White else Color.Black,
                style = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp,
                ),
                modifier = Modifier.padding(top = 5.dp, bottom = 5.dp)
            )
        }
    }
}

/**
 * Sign-up form: a close icon, a title and five fields (username, password, confirmation, name and
 * last name) with one shared error line. Only the first three fields are validated.
 */
@Composable
internal fun SignUpContent(
    onSignUpClick: (String, String, String, String) -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Same theme-based color choice as the other two forms.
    val isDarkTheme = DevotionThemeSettings.isDarkThemeEnabled

    // Each flag is written on every press. The error line shows one message chosen by priority,
    // not one per flag.
    val isUsernameError = remember { mutableStateOf(false) }
    val isPasswordError = remember { mutableStateOf(false) }
    // True when the password and confirmation texts differ, compared exactly, including case and
    // whitespace.
    val isPasswordConfirmationError = remember { mutableStateOf(false) }

    // Used by the title, error line, field text, labels and button label; placeholders keep the
    // default font.
    val fontFamily: FontFamily = rememberSelectedFontFamily()

    // Laid out by constraints: title at the top, the field column under it, then the button.
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        // One ref positions the whole field column, so all five fields move together.
        val (title, closeButton, emailFields, button) = createRefs()

        // All five field texts use plain remember. They reset when the section leaves composition
        // or when the activity is recreated.
        val usernameField = remember { mutableStateOf(TextFieldValue("")) }
        val passwordField = remember { mutableStateOf(TextFieldValue("")) }
        val passwordConfirmationField = remember { mutableStateOf(TextFieldValue("")) }
        val nameField = remember { mutableStateOf(TextFieldValue("")) }
        val lastNameField = remember { mutableStateOf(TextFieldValue("")) }
        // One flag drives both password fields, so the eye icon on either one reveals or masks
        // both together. It is saved across recreation, unlike the texts.
        val isPasswordVisible = rememberSaveable {
            mutableStateOf(false)
        }

        // Same centered top placement as the forgot-password close icon.
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "close",
            modifier = Modifier.clickable {
                // Only reports the close; LoginCard switches back to sign in and reports
                // SIGN_IN_TYPE.
                onCloseClick()
            }.constrainAs(closeButton) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        // The title shares the top edge with the close icon; its 20dp top padding moves the text
        // below that edge.
        Text(
            text = stringResource(id = R.string.signup_text),
            color = if (isDarkTheme) colorResource(id = R.color.colorPrimary) else Color.Black,
            style = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Light,
                fontFamily = fontFamily,
                letterSpacing = 0.25.sp
            ),
            modifier = Modifier.padding(top = 20.dp, bottom = 10.dp).constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        // Positioned by its one ref under the title; the button chains to this column's bottom.
        Column(
            modifier = Modifier.fillMaxWidth().constrainAs(emailFields) {
                top.linkTo(title.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Visible while any of the three flags is set, and hidden after a press that clears
            // all of them.
            AnimatedVisibility(visible = isUsernameError.value || isPasswordError.value || isPasswordConfirmationError.value) {
                // Priority is username error, then confirmation mismatch, then empty password.
                // Example: an empty password with an empty confirmation matches, so only
                // isPasswordError is set and the password-format message shows. Password "" with
                // confirmation "x" sets both flags, and the confirmation message wins.
                Text(
                    text = if (isUsernameError.value) {
                        stringResource(id = R.string.email_format_error)
                    } else if (isPasswordConfirmationError.value) {
                        stringResource(id = R.string.password_requires_confirmation_error)
                    } else if (isPasswordError.value) {
                        stringResource(id = R.string.password_format_error)
                    } else {
                        stringResource(id = R.string.email_format_error) + "\n" +
                                stringResource(id = R.string.password_format_error) + "\n" +
                                stringResource(id = R.string.password_requires_confirmation_error)
                    },
                    color = Color.Red,
                    style = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp
                    ),
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp)
                )
            }

            // The sign-up fields and their labels use 18sp, larger than the sign-in fields.
            OutlinedTextField(
                value = usernameField.value,
                onValueChange = {
                    usernameField.value = it
                },
                modifier = Modifier.fillMaxWidth().padding(start = 1.dp, top = 10.dp, end = 1.dp),
                textStyle = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp,
                    fontSize = 18.sp
                ),
                label = {
                    Text(
                        text = stringResource(R.string.username),
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily,
                            letterSpacing = 0.25.sp,
                            fontSize = 18.sp
                        )
                    )
                },
                placeholder = {
                    Text(text = stringResource(R.string.username))
                },
                trailingIcon = {
                    Icon(imageVector = Icons.Outlined.Email, contentDescription = null)
                },
                isError = isUsernameError.value,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                shape = RoundedCornerShape(5.dp)
            )

            // isError marks this field only when the password is empty. A mismatch marks the
            // confirmation field instead.
            OutlinedTextField(
                value = passwordField.value,
                onValueChange = {
                    passwordField.value = it
                },
                modifier = Modifier.fillMaxWidth().padding(start = 1.dp, top = 10.dp, end = 1.dp),
                textStyle = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp,
                    fontSize = 18.sp
                ),
                label = {
                    Text(
                        text = stringResource(R.string.password),
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily,
                            letterSpacing = 0.25.sp,
                            fontSize = 18.sp
                        )
                    )
                },
                placeholder = {
                    Text(text = stringResource(R.string.password))
                },
                trailingIcon = {
                    Icon(
                        imageVector = if (isPasswordVisible.value)
                            Icons.Outlined.Visibility
                        else Icons.Outlined.VisibilityOff,
                        contentDescription = "password",
                        modifier = Modifier.clickable {
                            // Flips the shared flag, so the confirmation field unmasks too.
                            isPasswordVisible.value = !isPasswordVisible.value
                        },
                        tint = Color.LightGray
                    )
                },
                isError = isPasswordError.value,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                shape = RoundedCornerShape(5.dp)
            )

            // The confirmation field reuses the password label and placeholder strings. Its text
            // is only compared with the password and is never forwarded.
            OutlinedTextField(
                value = passwordConfirmationField.value,
                onValueChange = {
                    passwordConfirmationField.value = it
                },
                modifier = Modifier.fillMaxWidth().padding(start = 1.dp, top = 10.dp, end = 1.dp),
                textStyle = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp,
                    fontSize = 18.sp
                ),
                label = {
                    Text(
                        text = stringResource(R.string.password),
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily,
                            letterSpacing = 0.25.sp,
                            fontSize = 18.sp
                        )
                    )
                },
                placeholder = {
                    Text(text = stringResource(R.string.password))
                },
                trailingIcon = {
                    Icon(
                        imageVector = if (isPasswordVisible.value)
                            Icons.Outlined.Visibility
                        else Icons.Outlined.VisibilityOff,
                        contentDescription = "password",
                        modifier = Modifier.clickable {
                            // Same shared toggle as the password field's icon; either icon changes
                            // both fields.
                            isPasswordVisible.value = !isPasswordVisible.value
                        },
                        tint = Color.LightGray
                    )
                },
                isError = isPasswordConfirmationError.value,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                shape = RoundedCornerShape(5.dp)
            )

            // The name is not validated and has no error state, so an empty name passes to the
            // callback. Its label sets no fontSize, unlike the labels of the first three fields.
            OutlinedTextField(
                value = nameField.value,
                onValueChange = {
                    nameField.value = it
                },
                modifier = Modifier.fillMaxWidth().padding(start = 1.dp, top = 10.dp, end = 1.dp),
                textStyle = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp,
                    fontSize = 18.sp
                ),
                label = {
                    Text(
                        text = stringResource(R.string.text_your_name),
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily,
                            letterSpacing = 0.25.sp
                        )
                    )
                },
                placeholder = {
                    Text(text = stringResource(R.string.text_your_name))
                },
                trailingIcon = {
                    Icon(imageVector = Icons.Outlined.Person, contentDescription = null)
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                shape = RoundedCornerShape(5.dp)
            )

            // The last name is treated like the name: unvalidated, and forwarded even when empty.
            OutlinedTextField(
                value = lastNameField.value,
                onValueChange = {
                    lastNameField.value = it
                },
                modifier = Modifier.fillMaxWidth().padding(start = 1.dp, top = 10.dp, end = 1.dp),
                textStyle = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp,
                    fontSize = 18.sp
                ),
                label = {
                    Text(
                        text = stringResource(R.string.text_your_last_name),
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily,
                            letterSpacing = 0.25.sp
                        )
                    )
                },
                placeholder = {
                    Text(text = stringResource(R.string.text_your_last_name))
                },
                trailingIcon = {
                    Icon(imageVector = Icons.Outlined.Person, contentDescription = null)
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                shape = RoundedCornerShape(5.dp)
            )
        }

        // Same translucent colorPrimary pair as the other forms; the button label overrides the
        // content color.
        val outlinedButtonColors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f),
            contentColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f)
        )

        // All three flags are written on every press, with the mismatch check first, then empty
        // password, then email format. The callback runs only when all three are clear. Example:
        // password "abc" with confirmation "abc " fails as a mismatch.
        OutlinedButton(
            onClick = {
                isPasswordConfirmationError.value = passwordField.value.text != passwordConfirmationField.value.text
                isPasswordError.value = passwordField.value.text.isEmpty()
                isUsernameError.value = !Patterns.EMAIL_ADDRESS.matcher(usernameField.value.text).matches()
                if (!isUsernameError.value && !isPasswordError.value && !isPasswordConfirmationError.value) {
                    // Forwards the four raw texts in the callback's order. The section and the
                    // fields stay as they are afterwards.
                    onSignUpClick(
                        usernameField.value.text,
                        passwordField.value.text,
                        nameField.value.text,
                        lastNameField.value.text
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(0.75f)
                .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 20.dp)
                .constrainAs(button) {
                    // Chained under the field column, so the button moves down when the error line
                    // appears.
                    top.linkTo(emailFields.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }, colors = outlinedButtonColors
        ) {
            // No fontSize is set, so the label uses the default size.
            Text(
                text = stringResource(R.string.sign_button),
                color = if (isDarkTheme) Color.White else Color.Black,
                style = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp,
                ),
                modifier = Modifier.padding(top = 5.dp, bottom = 5.dp)
            )
        }
    }
}

/**
 * Renders the full card inside DevotionTheme with no-op callbacks.
 */
@Preview(backgroundColor = 0xFFFFFFFF, showBackground = true)
@androidx.compose.runtime.Composable
private fun LoginCardPreview() {
    // The theme is applied with its default arguments.
    DevotionTheme(

    ) {
        // With defaultCardContent left at SIGN_IN_TYPE, the preview shows the sign-in section.
        LoginCard(
            onSignInClick = { _, _ -> },
            onForgotPasswordClick = {},
            onSignUpClick = { _, _, _, _ -> },
            onContentChanged = {}
        )
    }
}

/**
 * Renders the forgot-password form directly, without the card's padding or elevation.
 */
@Preview(backgroundColor = 0xFFFFFFFF, showBackground = true)
@androidx.compose.runtime.Composable
private fun ForgotPasswordPreview() {
    DevotionTheme(

    ) {
        // No-op callbacks: pressing the button only runs the email check and toggles the error
        // line.
        ForgotPasswordContent(onClick = {}, onCloseClick = {})
    }
}

/**
 * Renders the sign-up form directly, outside the card.
 */
@Preview(backgroundColor = 0xFFFFFFFF, showBackground = true)
@androidx.compose.runtime.Composable
private fun SignUpContentPreview() {
    DevotionTheme(

    ) {
        // Empty callbacks, so only the local validation and the error line react to input.
        SignUpContent(onSignUpClick = { _, _, _, _ -> }, onCloseClick = {})
    }
}
