/*
 * Wraps a Material 3 elevated button so the caller sets its fill, outline, shape and padding, and
 * arranges an optional leading slot and a title in a single row.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * Elevated button filled with containerColor and outlined with borderColor; content (an icon) comes
 * before the title.
 */
@Composable
fun ElevatedSolidButton(
    modifier: Modifier = Modifier,
    title: String,
    textStyle: TextStyle,
    borderColor: Color,
    containerColor: Color,
    shape: Shape,
    buttonPadding: PaddingValues,
    horizontalArrangement: Arrangement.Horizontal,
    content: @Composable RowScope.() -> Unit = {},
    onClick: () -> Unit,
) {
    // Only the container colour is overridden; the content and disabled colours keep their
    // ButtonDefaults values.
    ElevatedButton(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        colors = ButtonDefaults.elevatedButtonColors(containerColor = containerColor),
        border = BorderStroke(1.dp, borderColor),
        contentPadding = buttonPadding,
    ) {
        Row(horizontalArrangement = horizontalArrangement, verticalAlignment = Alignment.CenterVertically) {
            // Runs with RowScope as its receiver, so the slot can use weight or align; the default
            // empty slot leaves only the title.
            content()
            Text(text = title, style = textStyle)
        }
    }
}
