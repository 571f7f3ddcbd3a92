/*
 * Holds fixed composable lambdas that draw DevotionItemRow with sample AM and PM text, each paired
 * with a lambda that places it inside a Surface. Each Surface lambda reads its inner lambda from a
 * field of this object. Kotlin sets object properties from top to bottom, so each inner field must
 * stay declared before the wrapper that uses it.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontFamily

object `ComposableSingletons$DevotionItemRowKt` {

    /**
     * The onClick handler is an empty lambda, so tapping this sample row does nothing.
     */
    internal val `lambda$-1280765112`: @Composable () -> Unit = {
        DevotionItemRow(
            ampm = "AM",
            title = "Walking in Faith – A Morning Reflection",
            titleFontFamily = FontFamily.Default,
            onClick = { }
        )
    }

    internal val `lambda$-765333011`: @Composable () -> Unit = {
        Surface(content = `lambda$-1280765112`)
    }

    /**
     * Only this sample passes showAlternateLook, and it passes false.
     */
    internal val `lambda$-2108379111`: @Composable () -> Unit = {
        DevotionItemRow(
            ampm = "PM",
            title = "Evening Devotion (not yet available)",
            titleFontFamily = FontFamily.Default,
            onClick = { },
            showAlternateLook = false
        )
    }

    internal val `lambda$985114132`: @Composable () -> Unit = {
        Surface(content = `lambda$-2108379111`)
    }

    /**
     * Stacks an AM row above a PM row in a Column anchored at top-start. Both rows pass version =
     * 4.
     */
    internal val `lambda$1661610303`: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            DevotionItemRow(
                ampm = "AM",
                title = "Larger Text – Morning Devotion",
                titleFontFamily = FontFamily.Default,
                onClick = { },
                version = 4
            )
            DevotionItemRow(
                ampm = "PM",
                title = "Larger Text – Evening Devotion",
                titleFontFamily = FontFamily.Default,
                onClick = { },
                version = 4
            )
        }
    }

    /**
     * Wraps the two-row Column so both rows share one Surface.
     */
    internal val `lambda$-1224346972`: @Composable () -> Unit = {
        Surface(content = `lambda$1661610303`)
    }

}
