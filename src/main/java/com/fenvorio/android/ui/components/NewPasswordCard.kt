/*
 * Shows a card where the user types a new password twice; the card hands the password to the
 * caller only when both entries match, and otherwise marks both fields as errors. All state is
 * local to the composable: the two field values, a visibility toggle for each field and one error
 * flag shared by both fields. Editing either field, or a focus change on the first field, clears
 * the error. The Confirm button compares the two texts and then either calls onClick with the
 * password or sets the error. A ConstraintLayout stacks the title, the two fields and the button,
 * and pins the close button to the top-end corner.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.Neutral
import com.fenvorio.android.theme.NeutralLight
import com.fenvorio.android.theme.Primary
import com.fenvorio.android.theme.PrimaryContainer
import com.fenvorio.android.theme.rememberSelectedFontFamily

@Composable
fun NewPasswordCard(
    onClick: (String) -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read during composition and used only to pick the title and button colors.
    val isNightly = DevotionThemeSettings.isDarkThemeEnabled
    // Each field has its own visibility flag, so revealing one entry leaves the other masked.
    var passwordVisible by remember { mutableStateOf(false) }
    var confirmVisible by remember { mutableStateOf(false) }
    // These use remember rather than rememberSaveable, so the typed text and visibility flags
    // reset when the activity is recreated, while isError below survives that.
    var password by remember { mutableStateOf(TextFieldValue("")) }
    var confirmPassword by remember { mutableStateOf(TextFieldValue("")) }
    // One flag drives both fields, so a mismatch highlights the new and confirm entries together.
    var isError by rememberSaveable { mutableStateOf(false) }
    val fontFamily = rememberSelectedFontFamily()

    // The caller's modifier comes first, and fillMaxWidth is chained after it.
    Card(modifier = modifier.fillMaxWidth()) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 10.dp, end = 16.dp)
        ) {
            // Destructuring assigns the refs by position, so each name must match the constrainAs
            // block that uses it.
            val (title, close, passwordTxtField, confirmTxtField, set) = createRefs()

            FishCloseButton(
                onClick = { onCloseClick() },
                modifier = Modifier.constrainAs(close) {
                    // The title is also linked to the parent top, so the close button sits on the
                    // same top row as the title.
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
            )

            Text(
                text = "Set new password...",
                color = if (isNightly) NeutralLight else Neutral,
                lineHeight = 22.sp,
                style = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .constrainAs(title) {
                        // Linking both start and end to the parent centers the wrap-content title
                        // horizontally.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            )

            // This is the only field given onFocusChange, so a focus change in the confirm field
            // leaves the error as it is.
            RegularOutlinedTextArea(
                modifier = Modifier.constrainAs(passwordTxtField) {
                    top.linkTo(title.bottom)
                    start.linkTo(parent.start)
                },
                onFocusChange = {
                    isError = false
                },
                value = password,
                isPasswordField = true,
                label = "New password",
                isPasswordVisible = passwordVisible,
                onPasswordEye = {
                    passwordVisible = passwordVisible.not()
                },
                isError = isError,
            ) {
                // Clearing the error on any edit removes the red state as soon as the user starts
                // correcting either entry.
                password = it
                isError = false
            }

            RegularOutlinedTextArea(
                modifier = Modifier.constrainAs(confirmTxtField) {
                    top.linkTo(passwordTxtField.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                value = confirmPassword,
                isPasswordField = true,
                label = "Confirm password",
                isPasswordVisible = confirmVisible,
                onPasswordEye = {
                    confirmVisible = confirmVisible.not()
                },
                isError = isError,
            ) {
                // The confirm field mirrors the first field: it stores the new value and clears
                // the shared error.
                confirmPassword = it
                isError = false
            }

            ElevatedSolidButton(
                modifier = Modifier.constrainAs(set) {
                    top.linkTo(confirmTxtField.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                title = "Confirm",
                textStyle = TextStyle(
                    textAlign = TextAlign.Center,
                    color = if (isNightly) NeutralLight else NeutralLight,
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.W800,
                    fontSize = 14.sp
                ),
                borderColor = if (isNightly) Primary else PrimaryContainer,
                containerColor = if (isNightly) Primary else PrimaryContainer,
                shape = RoundedCornerShape(6.dp),
                buttonPadding = PaddingValues(vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                content = {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = "Confirm",
                        tint = NeutralLight,
                        modifier = Modifier.size(24.dp)
                    )
                }
            ) {
                // Only the raw text is compared, not the selection or composition. For example,
                // "abc" and "abc" call onClick("abc"), while "abc" and "abd" set isError. Two
                // empty fields also count as a match, so onClick receives an empty string.
                if (password.text == confirmPassword.text) {
                    onClick(password.text)
                } else {
                    isError = true
                }
            }
        }
    }
}

@Preview("New password section", "New password component", showBackground = true)
@DayNightPreviews
@Composable
private fun NewPasswordCardPreview() {
    DevotionTheme {
        // The callbacks do nothing, so tapping Confirm or close in the preview has no effect
        // beyond the card's own error state.
        NewPasswordCard(onClick = {}, onCloseClick = {}, modifier = Modifier)
    }
}
