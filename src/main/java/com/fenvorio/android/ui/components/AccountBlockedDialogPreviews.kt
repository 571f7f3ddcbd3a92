/*
 * Renders AccountBlockedDialog in a Compose design preview on a background, and defines private
 * composables that each show one string resource as Text: the OK label, the blocked title and the
 * blocked message.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.fenvorio.android.R

@Preview(showBackground = true)
@Composable
private fun AccountBlockedDialogPreview() {
    // The trailing lambda is empty, so the callback it supplies does nothing in the preview.
    AccountBlockedDialog {}
}

@Composable
private fun AccountBlockedDialogOkLabel() {
    Text(text = stringResource(R.string.ok))
}

@Composable
private fun AccountBlockedDialogTitle() {
    Text(text = stringResource(R.string.account_blocked))
}

@Composable
private fun AccountBlockedDialogMessage() {
    Text(text = stringResource(R.string.account_blocked_message))
}
