/*
 * Renders a sign-up form inside a ConstraintLayoutScope that the caller supplies: a close icon
 * pinned to the top-start corner, a title centred on the parent, a column of five text fields tied
 * below the title, and a submit button tied below the column. Field text and the
 * password-visibility flag are remembered inside invoke, while the three error flags are
 * caller-owned MutableState, so both sides can read and set them. Each pass through invoke does
 * three things in order before declaring any layout: it writes the content tracker, marks the
 * composition source and resets the scope. After the composition is applied, a SideEffect writes
 * the start and end states and posts to the channel. Submitting sets all three error flags and
 * calls onSignUpClick with username, password, email and description only when every flag is
 * false.
 */
package com.fenvorio.android.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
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
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.saveable.rememberSaveable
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
 * The tracker, composition source, channel, start and end holders are only written here, never
 * read back except the source check. The three error flags are both read, for display, and
 * written, on submit.
 */
class SignUpConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Unit>,
    private val start: MutableState<Unit>,
    private val end: MutableState<Unit>,
    private val onCloseClick: () -> Unit,
    private val fontFamily: FontFamily,
    private val isDarkMode: Boolean,
    private val onSignUpClick: (String, String, String, String) -> Unit,
    private val isUsernameError: MutableState<Boolean>,
    private val isPasswordError: MutableState<Boolean>,
    private val isPasswordConfirmationError: MutableState<Boolean>
) {
    /**
     * As an operator, an instance is called like a composable function, content(), and so must be
     * invoked from within a composition.
     */
    @Composable
    operator fun invoke() {
        // Running inside with(scope) puts createRefs, constrainAs and the linkTo anchors in reach
        // for every child below.
        with(scope) {
            // Unit is written on every pass through invoke, before any reference is created or
            // child declared.
            contentTracker.value = Unit
            // Only a source still Unknown is switched to Content; any other value already set is
            // left as it is.
            if (compositionSource.value == CompositionSource.Unknown) {
                compositionSource.value = CompositionSource.Content
            }
            // Clearing the scope first means the createRefs call below starts from an empty set on
            // each recomposition instead of adding to the references of the previous pass.
            scope.reset()
            // Destructuring takes exactly four references; each is bound once by constrainAs and
            // then used as an anchor by the others.
            val (welcomeText, close, signUpOutlineText, signUpButton) = scope.createRefs()
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "close",
                modifier = Modifier.clickable(
                    onClick = { onCloseClick() }
                ).constrainAs(close) {
                    top.linkTo(parent.top)
                    // Inside this block start resolves to the constrain scope's anchor, the
                    // innermost receiver, not to the class's start state written in the SideEffect
                    // below.
                    start.linkTo(parent.start)
                }
            )

            Text(
                text = stringResource(R.string.signup_text),
                modifier = Modifier.padding(top = 20.dp, bottom = 10.dp).constrainAs(welcomeText) {
                    // Padding comes before constrainAs, so the padded box is what gets centred.
                    // The form column hangs from this title's bottom, so moving the title moves
                    // the whole form.
                    centerTo(parent)
                },
                color = if (isDarkMode) colorResource(R.color.colorPrimary) else Color.Black,
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = fontFamily,
                    letterSpacing = 0.25.sp
                )
            )

            // These values survive recomposition but, unlike passwordVisibility, are held with
            // plain remember, so they are not restored after the activity is recreated.
            val usernameState = remember { mutableStateOf(TextFieldValue()) }
            val passwordState = remember { mutableStateOf(TextFieldValue()) }
            val passwordConfirmationState = remember { mutableStateOf(TextFieldValue()) }
            // This holds the Email field's text and becomes the third argument to onSignUpClick;
            // no check is made on it.
            val versusEmailState = remember { mutableStateOf(TextFieldValue()) }
            val versusDescriptionState = remember { mutableStateOf(TextFieldValue()) }

            // One saveable flag drives both password fields, so their visibility can never differ.
            val passwordVisibility: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }

            // Only the top is linked here. The button links its top to this column's bottom,
            // making the column the middle of the title, form, button chain.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth().constrainAs(signUpOutlineText) {
                    top.linkTo(welcomeText.bottom)
                }
            ) {
                // The banner shows while any one flag is true. For example, an empty username
                // alone is enough, and it stays visible until a later submit clears all three.
                AnimatedVisibility(isUsernameError.value ||
                        isPasswordError.value ||
                        isPasswordConfirmationError.value) {
                    Text(
                        text = stringResource(R.string.signin_credentials_error_text),
                        modifier = Modifier.fillMaxWidth()
                            .padding(top = 10.dp).animateContentSize(),
                        style = TextStyle(
                            color = Color.Red,
                            fontFamily = fontFamily,
                            letterSpacing = 0.25.sp
                        )
                    )
                }
                // The username field asks for the email keyboard type.
                OutlinedTextField(
                    value = usernameState.value,
                    onValueChange = { usernameState.value = it },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp, start = 1.dp, end = 1.dp),
                    label = { Text(text = "Username", fontFamily = fontFamily) },
                    placeholder = { Text(text = "Username") },
                    trailingIcon = { Icon(imageVector = Icons.Outlined.Person, contentDescription = null) },
                    isError = isUsernameError.value,
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email
                    ),
                    shape = RoundedCornerShape(5.dp)
                )
                // Each recomposition picks the transformation from the shared flag: masked with
                // PasswordVisualTransformation when false, shown as typed when true.
                OutlinedTextField(
                    value = passwordState.value,
                    onValueChange = { passwordState.value = it },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp, start = 1.dp, end = 1.dp),
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    label = { Text(text = "Password", fontFamily = fontFamily) },
                    placeholder = { Text(text = "Password") },
                    // Toggles whether both password fields show their text
                    trailingIcon = {
                        Icon(
                            imageVector = Icons.Outlined.Lock,
                            contentDescription = null,
                            modifier = Modifier.clickable { passwordVisibility.value = !passwordVisibility.value }
                        )
                    },
                    visualTransformation = if (passwordVisibility.value) VisualTransformation.None
                    else PasswordVisualTransformation(),
                    isError = isPasswordError.value,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password
                    ),
                    shape = RoundedCornerShape(5.dp)
                )
                // The confirmation text is only compared with the password on submit; it is never
                // passed to onSignUpClick.
                OutlinedTextField(
                    value = passwordConfirmationState.value,
                    onValueChange = { passwordConfirmationState.value = it },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp, start = 1.dp, end = 1.dp),
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    label = { Text(text = "Confirm password", fontFamily = fontFamily) },
                    placeholder = { Text(text = "Confirm password") },
                    trailingIcon = {
                        Icon(
                            imageVector = Icons.Outlined.Lock,
                            contentDescription = null,
                            modifier = Modifier.clickable { passwordVisibility.value = !passwordVisibility.value }
                        )
                    },
                    visualTransformation = if (passwordVisibility.value) VisualTransformation.None
                    else PasswordVisualTransformation(),
                    isError = isPasswordConfirmationError.value,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password
                    ),
                    shape = RoundedCornerShape(5.dp)
                )
                // The error state is fixed at false, so this field is never marked regardless of
                // what is typed.
                OutlinedTextField(
                    value = versusEmailState.value,
                    onValueChange = { versusEmailState.value = it },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp, start = 1.dp, end = 1.dp),
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    label = { Text(text = "Email", fontFamily = fontFamily) },
                    placeholder = { Text(text = "Email") },
                    trailingIcon = { Icon(imageVector = Icons.Outlined.Email, contentDescription = null) },
                    isError = false,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email
                    ),
                    shape = RoundedCornerShape(5.dp)
                )
                // The description field also requests the email keyboard type, and its text is
                // passed unchecked as the fourth argument.
                OutlinedTextField(
                    value = versusDescriptionState.value,
                    onValueChange = { versusDescriptionState.value = it },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp, start = 1.dp, end = 1.dp),
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    label = { Text(text = "Description", fontFamily = fontFamily) },
                    placeholder = { Text(text = "Description") },
                    trailingIcon = { Icon(imageVector = Icons.Outlined.Info, contentDescription = null) },
                    isError = false,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email
                    ),
                    shape = RoundedCornerShape(5.dp)
                )
            }

            // All three flags are assigned before any is read, so stale values from an earlier tap
            // cannot leak in. Example: username "", password "abc", confirmation "abd" sets
            // confirmation true, password false and username true, and nothing is sent.
            OutlinedButton(
                onClick = {
                    // Flag invalid input before handing the values over
                    isPasswordConfirmationError.value =
                        passwordState.value.text != passwordConfirmationState.value.text
                    isPasswordError.value = passwordState.value.text.isEmpty()
                    isUsernameError.value = usernameState.value.text.isEmpty()
                    if (!isUsernameError.value && !isPasswordError.value && !isPasswordConfirmationError.value) {
                        // Argument order is username, password, email, description. Example:
                        // username "ann", password "x" and confirmation "x" leave all flags false,
                        // so this call runs with the email and description as typed, even if
                        // empty.
                        onSignUpClick(
                            usernameState.value.text,
                            passwordState.value.text,
                            versusEmailState.value.text,
                            versusDescriptionState.value.text
                        )
                    }
                },
                colors = ButtonDefaults.buttonColors(
                    contentColor = colorResource(R.color.colorPrimary).copy(alpha = 0.75f),
                    containerColor = colorResource(R.color.colorPrimary).copy(alpha = 0.75f)
                ),
                modifier = Modifier.fillMaxWidth(0.75f)
                    .padding(top = 10.dp, bottom = 20.dp, start = 16.dp, end = 16.dp)
                    .constrainAs(signUpButton) {
                        // The button sits between the column and the parent's bottom edge. Its
                        // width is three quarters of the available width, then inset by the
                        // padding.
                        top.linkTo(signUpOutlineText.bottom)
                        bottom.linkTo(parent.bottom)
                        centerHorizontallyTo(parent)
                    }
            ) {
                // The label reuses the same string resource as the title above.
                Text(
                    text = stringResource(R.string.signup_text),
                    color = if (isDarkMode) Color.White else Color.Black,
                    fontFamily = fontFamily
                )
            }

            // Publishes the finished layout once the composition is applied
            SideEffect {
                // SideEffect runs after every successful recomposition, so these writes follow the
                // tracker write made at the top of the same pass.
                start.value = Unit
                end.value = Unit
                // trySend does not suspend. Its result, which reports a full or closed channel, is
                // not checked here.
                channel.trySend(Unit)
            }
        }
    }

}
