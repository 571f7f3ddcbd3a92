/*
 * A closed set of content block kinds, each carrying its display text and, for the link kinds, a
 * label and URL.
 */
package com.fenvorio.android.ui.screens

internal sealed interface ContentBlock {
    data class Title(val text: String, val primary: Boolean = false) : ContentBlock

    data class Body(val text: String) : ContentBlock

    data class SubHeading(val text: String) : ContentBlock

    /**
     * The suffix defaults to an empty string, so only prefix, link label and URL must be given.
     */
    data class BodyWithLink(
        val prefix: String,
        val linkLabel: String,
        val url: String,
        val suffix: String = ""
    ) : ContentBlock

    data class Link(
        val label: String,
        val url: String
    ) : ContentBlock
}
