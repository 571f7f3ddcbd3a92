package com.fenvorio.android.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowCircleRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun CustomProgressIndicatorButtonPreview() {
    // Sample values only: progress 4f with six ticks, and onClick does nothing when tapped.
    CustomProgressIndicatorButton(
        progress = 4f,
        numberOfTicks = 6,
        text = "Next",
        icon = Icons.Filled.ArrowCircleRight,
        onClick = {},
    )
}
