/*
 * Small composables supply the text labels and tinted outline icons for sign-in, forgot-password
 * and sign-up fields, each label resolving its text through stringResource so it follows the
 * device locale. The last three functions render LoginCard, ForgotPasswordContent and
 * SignUpContent with callbacks that do nothing, so their layouts can be drawn without any
 * handling.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.fenvorio.android.R

@Composable
internal fun SignInUsernameLabel() {
  Text(text = stringResource(R.string.username))
}

@Composable
internal fun SignInUsernameEmailIcon() {
  // The tint is fixed to light gray. The contentDescription is a literal string rather than a
  // string resource, so it does not follow the locale the way the labels do.
  Icon(
      imageVector = Icons.Outlined.Email,
      contentDescription = "username",
      tint = Color.LightGray
  )
}

@Composable
internal fun SignInPasswordLabel() {
  Text(text = stringResource(R.string.password))
}

@Composable
internal fun ForgotPasswordUsernameLabel() {
  Text(text = stringResource(R.string.username))
}

@Composable
internal fun ForgotPasswordUsernameEmailIcon() {
  Icon(
      imageVector = Icons.Outlined.Email,
      contentDescription = "username",
      tint = Color.LightGray
  )
}

@Composable
internal fun SignUpUsernameLabel() {
  Text(text = stringResource(R.string.username))
}

@Composable
internal fun SignUpUsernameEmailIcon() {
  Icon(
      imageVector = Icons.Outlined.Email,
      contentDescription = "username",
      tint = Color.LightGray
  )
}

@Composable
internal fun SignUpPasswordLabel() {
  Text(text = stringResource(R.string.password))
}

@Composable
internal fun PasswordConfirmationLabel() {
  Text(text = stringResource(R.string.password_confirmation))
}

@Composable
internal fun YournameLabel() {
  Text(text = stringResource(R.string.yourname))
}

@Composable
internal fun YournameIcon() {
  Icon(
      imageVector = Icons.Outlined.Person,
      contentDescription = "username",
      tint = Color.LightGray
  )
}

/**
 * This uses the same Person icon, tint and description as YournameIcon.
 */
@Composable
internal fun LastnameIcon() {
  Icon(
      imageVector = Icons.Outlined.Person,
      contentDescription = "username",
      tint = Color.LightGray
  )
}

@Composable
internal fun LastnameLabel() {
  Text(text = stringResource(R.string.your_lastname))
}

@Composable
internal fun LoginCardWithCallbacks() {
  // The four lambdas are passed by position, taking two, one, four and one arguments, so their
  // order must match LoginCard's parameter order. Each body is empty.
  LoginCard({ _, _ ->
  }, { _ ->
  }, { _, _, _, _ ->
  }, { _ ->
  })
}

@Composable
internal fun ForgotPasswordCard() {
  // Both callbacks are empty, so the form's click and close actions have no effect here.
  ForgotPasswordContent(onClick = { _ ->
  }, onCloseClick = {})
}

@Composable
internal fun SignUpCard() {
  // The four values handed to onSignUpClick are discarded.
  SignUpContent(onSignUpClick = { _, _, _, _ ->
  }, onCloseClick = {
  })
}
