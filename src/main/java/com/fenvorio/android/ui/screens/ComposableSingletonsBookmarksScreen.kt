/*
 * Keeps three fixed composable icon bodies as vals of one object, so each lambda is built once and
 * shared; each draws a white filled Material icon with a label.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.fenvorio.android.R

object `ComposableSingletons$BookmarksScreenKt` {
    /**
     * The label is read with stringResource while composing, so it follows the current
     * configuration.
     */
    internal val `lambda$139856133`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = stringResource(R.string.search),
            tint = Color.White
        )
    }

    internal val `lambda$_660278034`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.FormatSize,
            contentDescription = stringResource(R.string.font_settings),
            tint = Color.White
        )
    }

    /**
     * Labelled with the literal "Clear" rather than a string resource.
     */
    internal val `lambda$_1302184845`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Cancel,
            contentDescription = "Clear",
            tint = Color.White
        )
    }
}
