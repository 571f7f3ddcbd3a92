/*
 * Wraps OutlinedTextField with the app's selected font, full width and a 10dp top gap. It keeps no
 * state of its own: the caller owns the text value and the password visibility flag, and must flip
 * isPasswordVisible in onPasswordEye for the icon and the masking to change.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.fenvorio.android.theme.rememberSelectedFontFamily

/**
 * Outlined text field with a label. A password field hides its text until the eye icon, which calls
 * onPasswordEye, makes it visible.
 */
@Composable
fun RegularOutlinedTextArea(
    modifier: Modifier = Modifier,
    onFocusChange: ((FocusState) -> Unit)? = null,
    value: TextFieldValue,
    isPasswordField: Boolean = false,
    label: String,
    isPasswordVisible: Boolean = false,
    onPasswordEye: () -> Unit = {},
    isError: Boolean = false,
    onValueChange: (TextFieldValue) -> Unit,
) {
    // The same family is applied to both the typed text and the label.
    val fontFamily = rememberSelectedFontFamily()
    // The caller's modifier comes first, and the focus modifier is appended only when a callback
    // is given, so a field without one adds no focus listener.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().padding(top = 10.dp)
            .then(if (onFocusChange != null) Modifier.onFocusChanged(onFocusChange) else Modifier),
        textStyle = TextStyle(fontFamily = fontFamily),
        label = { Text(text = label, fontFamily = fontFamily) },
        trailingIcon = if (isPasswordField) {
            {
                // Visibility shows while the text is visible and VisibilityOff while it is masked,
                // and the icon reuses label as its description; masking applies only when
                // isPasswordField is true and isPasswordVisible is false.
                Icon(
                    imageVector = if (isPasswordVisible) Icons.Outlined.Visibility else Icons.Outlined.VisibilityOff,
                    contentDescription = label,
                    modifier = Modifier.clickable { onPasswordEye() },
                    tint = Color.LightGray
                )
            }
        } else null,
        isError = isError,
        visualTransformation = if (isPasswordField && !isPasswordVisible) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPasswordField) KeyboardType.Password else KeyboardType.Text),
        shape = RoundedCornerShape(5.dp)
    )
}
