/*
 * Fills a ComposeView with a SponsorshipView, with an optional background colour and a height cap;
 * the JVM name exposes the function to Java as a static member of SponsorshipComposeFunctions.
 */
@file:JvmName("SponsorshipComposeFunctions")

package com.dorrerex.tools.sponsorship.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

fun setComposeViewContent(
    composeView: ComposeView,
    appName: String,
    colorRes: Int = -1,
    maxHeight: Int = 48
) {
    composeView.setContent {
        // A colorRes of -1, the default, means no resource was given, so the background stays
        // transparent instead of resolving an id.
        val backgroundColor = if (colorRes == -1)
            Color.Transparent
        else
            colorResource(id = colorRes)

        SponsorshipView(
            appName = appName,
            modifier = Modifier
                .background(backgroundColor)
                .heightIn(max = maxHeight.dp)
        )
    }
}
