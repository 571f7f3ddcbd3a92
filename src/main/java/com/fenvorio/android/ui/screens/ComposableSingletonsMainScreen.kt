/*
 * Holds seven fixed composable lambdas, each drawing one Material default icon whose content
 * description is read from string resources when it composes, so the label follows the current
 * locale. As vals of an object, each lambda is created once and the same instance is returned on
 * every access.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.fenvorio.android.R

/**
 * Shared navigation icons used by the main screen.
 */
internal object `ComposableSingletons$MainScreenKt` {
    /**
     * The icon and the string key are picked separately, so changing one does not change the
     * other.
     */
    internal val `lambda$1363697802`: @Composable () -> Unit = {
        Icon(Icons.Default.Home, stringResource(R.string.devotions))
    }
    /**
     * No tint is passed, so the icon takes the content color of the surrounding composition.
     */
    internal val `lambda$-623673599`: @Composable () -> Unit = {
        Icon(Icons.Default.Person, stringResource(R.string.profile))
    }
    internal val `lambda$1865790402`: @Composable () -> Unit = {
        Icon(Icons.Default.Bookmark, stringResource(R.string.bookmarks))
    }
    internal val `lambda$60287107`: @Composable () -> Unit = {
        Icon(Icons.Default.Star, stringResource(R.string.menu_unlimited))
    }
    internal val `lambda$-1745216188`: @Composable () -> Unit = {
        Icon(Icons.Default.Favorite, stringResource(R.string.menu_prayer))
    }
    internal val `lambda$744247813`: @Composable () -> Unit = {
        Icon(Icons.Default.Feedback, stringResource(R.string.menu_feedback))
    }
    /**
     * Like the others, the description is resolved at each composition rather than stored.
     */
    internal val `lambda$-1061255482`: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, stringResource(R.string.settings))
    }
}
