/*
 * Shows a MessageModel as a Material 3 alert dialog with a single OK button, plus two previews
 * that render it with literal text and with string resources. A null title or body shows as empty
 * text, and the given font family is applied to the title, the body and the button label.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview

import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.MessageModel
import com.fenvorio.android.theme.DevotionTheme

@Composable
fun MessageDialog(message: MessageModel, onConfirm: () -> Unit, fontFamily: FontFamily = FontFamily.Default) {
    // The empty onDismissRequest means tapping outside or pressing back does nothing, so the
    // dialog stays until the caller stops composing it, for example from onConfirm.
    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // The label comes from the platform's own OK string, so it needs no app resource.
                Text(
                    text = stringResource(id = android.R.string.ok),
                    fontFamily = fontFamily
                )
            }
        },
        title = {
            Text(
                text = message.title ?: "",
                fontFamily = fontFamily,
                style = MaterialTheme.typography.titleLarge
            )
        },
        text = { Text(
            text = message.body ?: "",
            fontFamily = fontFamily,
            style = MaterialTheme.typography.bodyMedium
        )}
    )
}

@Preview
@Composable
private fun PreviewMessageDialog() {
    DevotionTheme {
        MessageDialog(
            MessageModel(
                title = "This is the title of the dialog",
                body = "This is the body of the dialog"
            ),
            onConfirm = {}
        )
    }
}

@Preview
@Composable
private fun PreviewMessageDialogLong() {
    DevotionTheme {
        MessageDialog(
            MessageModel(
                title = stringResource(id = R.string.home_footer_1),
                body = stringResource(id = R.string.home_footer_2)
            ),
            onConfirm = {}
        )
    }
}
