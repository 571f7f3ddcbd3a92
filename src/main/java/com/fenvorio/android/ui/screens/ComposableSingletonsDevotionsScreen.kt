/*
 * Holds six fixed composable bodies as vals of one object, so each lambda is built once and
 * shared: an OK label and five white Material icons for menu, close zoom, font size and zooming in
 * and out.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.fenvorio.android.R

object `ComposableSingletons$DevotionsScreenKt` {
    /**
     * Takes RowScope, so it fits row-scoped slots such as button content; the text is the
     * platform's OK string from android.R, not the app's.
     */
    internal val `lambda$_489198086`: @Composable RowScope.() -> Unit = {
        Text(stringResource(android.R.string.ok))
    }

    internal val `lambda$_888336805`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = stringResource(R.string.devotions),
            tint = Color.White
        )
    }

    internal val `lambda$2005345784`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close zoom",
            tint = Color.White
        )
    }

    /**
     * A null contentDescription makes accessibility services skip this icon, so any label has to
     * come from the enclosing control.
     */
    internal val `lambda$400590193`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.FormatSize,
            contentDescription = null,
            tint = Color.White
        )
    }

    /**
     * Add and Remove serve as zoom in and out, labelled with fixed literals.
     */
    internal val `lambda$_1518935079`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Zoom in",
            tint = Color.White
        )
    }

    internal val `lambda$898306050`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Remove,
            contentDescription = "Zoom out",
            tint = Color.White
        )
    }
}
