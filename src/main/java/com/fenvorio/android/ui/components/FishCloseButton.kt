/*
 * Icon button that shows the Material close icon and passes each tap to onClick.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Close icon button, used at the top end of NewPasswordCard.
 */
@Composable
fun FishCloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(onClick = onClick, modifier = modifier) {
        // The fixed description "close" is what screen readers announce.
        Icon(imageVector = Icons.Filled.Close, contentDescription = "close")
    }
}
