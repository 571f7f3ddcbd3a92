/*
 * Shows a progress dialog with a spinner as its icon and a title in the theme's current font
 * family, with empty button and body slots.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings

@Composable
fun ProgressAlertDialog(
  title: String,
  onDismiss: () -> Unit,
) {
  // Back presses and outside taps only call onDismiss; the caller must stop composing the dialog
  // to hide it.
  AlertDialog(onDismissRequest = { onDismiss() },
    confirmButton = {}, icon = {
      CircularProgressIndicator()
    }, title = {
      Text(
        text = title,
        style = TextStyle(
          fontWeight = FontWeight.Normal,
          fontFamily = DevotionThemeSettings.currentFontFamily,
          letterSpacing = 0.25.sp,
        )
      )
    }, text = {
    })
}

/**
 * Renders the dialog in the theme with a two-line title and a no-op dismiss.
 */
@DayNightPreviews
@Composable
private fun DownloadAlertDialogPreview() {
  DevotionTheme {
    ProgressAlertDialog("Title\n(Cancel Download)") {

    }
  }
}
