package com.fenvorio.android.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowCircleRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun CustomProgressIndicatorButtonPreview() {
    // Sample values only: 4f of a count of six, and onClick does nothing when tapped.
    CustomProgressIndicatorButton(
        currentValue = 4f,
        count = 6,
        desc = "Next",
        imageVector = Icons.Filled.ArrowCircleRight,
        onClick = {},
    )
}
