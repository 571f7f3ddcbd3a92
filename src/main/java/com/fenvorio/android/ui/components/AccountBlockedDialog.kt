/*
 * Shows a modal alert telling the user they are blocked from the content, with a preview wrapped
 * in the app theme.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.android.theme.DevotionTheme

@Composable
fun AccountBlockedDialog(onDismiss: () -> Unit) {
    // Tapping OK and dismissing from outside both call onDismiss, so the caller must stop
    // composing this dialog there or it stays.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("OK")
            }
        },
        title = { Text("Notice") },
        text = {
            Text("You are blocked by the channel admin from accessing the content.")
        },
    )
}

@Preview(showBackground = true)
@Composable
private fun PreviewAccountBlockedDialog() {
    DevotionTheme {
        AccountBlockedDialog {}
    }
}
