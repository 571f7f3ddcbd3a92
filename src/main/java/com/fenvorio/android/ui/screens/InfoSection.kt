/*
 * Describes an info screen section with a string-resource title, whose body is either a list of
 * content blocks or a URL.
 */
package com.fenvorio.android.ui.screens

import androidx.annotation.StringRes

internal sealed class InfoSection {
    abstract val titleRes: Int

    data class Compose(
        @StringRes override val titleRes: Int,
        val blocks: List<ContentBlock>,
    ) : InfoSection()

    data class Url(
        @StringRes override val titleRes: Int,
        val url: String,
    ) : InfoSection()
}
