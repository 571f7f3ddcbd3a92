/*
 * Holds composable lambdas as single shared values: three white icons for search, clearing and
 * font size, two fixed states of UnlimitedTopBar, and a centered no-results message. The two
 * top-bar values differ only in query text and whether search is open. noResults is the only value
 * that reads shared state, picking its text color from DevotionThemeSettings each time it
 * composes.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.caviarFamily
import com.fenvorio.android.theme.devotion_text_secondary
import com.fenvorio.android.theme.devotion_text_secondary_light

/**
 * Kotlin creates an object's properties once, so every caller that uses one of these values
 * receives the same lambda instance.
 */
internal object ComposableSingletonsUnlimitedScreen {
    /**
     * Its accessibility label is a fixed literal, while searchIcon resolves its label from a
     * string resource when composed.
     */
    val clearIcon: @Composable () -> Unit = { ->
        Icon(
            imageVector = Icons.Default.Cancel,
            contentDescription = "Clear",
            tint = Color.White
        )
    }

    val searchIcon: @Composable () -> Unit = { ->
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = stringResource(R.string.search),
            tint = Color.White
        )
    }

    /**
     * With a null contentDescription, accessibility services treat this icon as decorative and do
     * not announce it.
     */
    val fontSizeIcon: @Composable () -> Unit = { ->
        Icon(
            imageVector = Icons.Default.FormatSize,
            contentDescription = null,
            tint = Color.White
        )
    }

    // Top bar with an empty query and search closed, all callbacks no-ops
    val topBarIdle: @Composable () -> Unit = { ->
        UnlimitedTopBar(
            searchQuery = "",
            isSearchActive = false,
            onSearchQueryChange = { },
            onSearchToggle = { },
            onScrollToTop = { },
            onScrollToBottom = { },
            onFontSelect = { },
            currentFont = caviarFamily
        )
    }

    // Top bar with an active search for a sample query, all callbacks no-ops
    val topBarSearching: @Composable () -> Unit = { ->
        UnlimitedTopBar(
            searchQuery = "faith",
            isSearchActive = true,
            onSearchQueryChange = { },
            onSearchToggle = { },
            onScrollToTop = { },
            onScrollToBottom = { },
            onFontSelect = { },
            currentFont = caviarFamily
        )
    }

    /**
     * The theme flag is read during composition: when isDarkThemeEnabled is true the text uses
     * devotion_text_secondary, otherwise devotion_text_secondary_light.
     */
    val noResults: @Composable () -> Unit = { ->
        val isDarkMode = DevotionThemeSettings.isDarkThemeEnabled
        val secondaryTextColor = if (isDarkMode) devotion_text_secondary else devotion_text_secondary_light
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Box fills all available space with center alignment, so this message sits in the
            // middle of the parent's area.
            Text(
                text = "No results found",
                color = secondaryTextColor,
                fontFamily = caviarFamily
            )
        }
    }
}
