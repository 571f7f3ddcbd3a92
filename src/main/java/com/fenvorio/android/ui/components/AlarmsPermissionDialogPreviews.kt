/*
 * Renders AlarmsPermissionDialog in a Compose design preview on a background, passing an empty
 * trailing callback.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun AlarmsPermissionDialogPreview() {
    AlarmsPermissionDialog { }
}
