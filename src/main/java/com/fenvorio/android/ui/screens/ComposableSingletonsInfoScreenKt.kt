/*
 * Holds composable lambdas as static fields for the info screen: a white back icon, the legal
 * section drawn by ComposeContentView in caviarFamily, and a column with one sample of each
 * ContentBlock variant used here. Every ContentBlockView call passes caviarFamily and an empty
 * trailing lambda, so the samples differ only in their block. Blocks appear in declaration order,
 * spaced evenly inside padding.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.fenvorio.android.R
import com.fenvorio.android.theme.caviarFamily

internal object ComposableSingletonsInfoScreenKt {

    /**
     * Unlike the humor screen's back icon, this one uses a literal "Back" content description
     * rather than a string resource.
     */
    @JvmField
    val backIcon: @Composable () -> Unit = { ->
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
}

    /**
     * The legal blocks come from rememberLegalBlocks, called inside this composable lambda, and
     * are paired with the R.string.legal title in an InfoSection.Compose.
     */
    @JvmField
    val legalContent: @Composable () -> Unit = { ->
    ComposeContentView(
        section = InfoSection.Compose(R.string.legal, rememberLegalBlocks()),
        privacyUrl = "https://publisher.example/privacy/do-not-sell/",
        fontFamily = caviarFamily
    )
}

    /**
     * The column pads all sides by 20dp and places 16dp between consecutive blocks. It holds six
     * blocks in total: two Title variants, then SubHeading, Body, Link and BodyWithLink.
     */
    @JvmField
    val allBlocks: @Composable () -> Unit = { ->
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        ContentBlockView(
            block = ContentBlock.Title("DAILY BIBLE DEVOTION"),
            fontFamily = caviarFamily
        ) {}
        // The same Title type with isTeal = true, so it can be compared with the plain title
        // above.
        ContentBlockView(
            block = ContentBlock.Title(
                text = "Mission statement in teal",
                isTeal = true
            ),
            fontFamily = caviarFamily
        ) {}
        ContentBlockView(
            block = ContentBlock.SubHeading("LICENSING"),
            fontFamily = caviarFamily
        ) {}
        ContentBlockView(
            block = ContentBlock.Body("Body paragraph text goes here, multiple lines allowed."),
            fontFamily = caviarFamily
        ) {}
        ContentBlockView(
            block = ContentBlock.Link(
                text = "Tap to read terms of use.",
                url = "https://example.com"
            ),
            fontFamily = caviarFamily
        ) {}
        // BodyWithLink keeps the plain prefix text separate from the linked text, and the url uses
        // a mailto scheme.
        ContentBlockView(
            block = ContentBlock.BodyWithLink(
                text = "Email: ",
                linkText = "contact@example.com",
                url = "mailto:contact@example.com"
            ),
            fontFamily = caviarFamily
        ) {}
    }
}
}
