/*
 * Holds ready-made composable lambdas as static fields for the humor screen: white back and share
 * icons, plus three HumorContent renderings. The three HumorContent calls share the same arguments
 * (a no-op favorite callback, the default font, a positional true and zero padding) and differ
 * only in humor and isFavorite. That way each one shows a single state: no model, a sample joke,
 * or the same joke marked as a favorite.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.HumorModel

internal object ComposableSingletonsHumorScreenKt {

    @JvmField
    val backIcon: @Composable () -> Unit = { ->
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        stringResource(R.string.signin_login),
        tint = Color.White
    )
}

    @JvmField
    val shareIcon: @Composable () -> Unit = { ->
    Icon(Icons.Default.Share, "Share", tint = Color.White)
}

    /**
     * Passes humor = null so this shows how HumorContent renders when no model is available, with
     * nothing marked as a favorite.
     */
    @JvmField
    val humorContentEmpty: @Composable (() -> Unit) = { ->
    HumorContent(
        humor = null,
        isFavorite = false,
        onToggleFavorite = {},
        fontFamily = FontFamily.Default,
        true,
        PaddingValues(0.dp)
    )
}

    /**
     * Supplies both joke and answer so the populated, non-favorite state is rendered.
     */
    @JvmField
    val humorContent: @Composable (() -> Unit) = { ->
    HumorContent(
        humor = HumorModel(
            answer = "Because they make up everything!",
            joke = "Why don't scientists trust atoms?"
        ),
        isFavorite = false,
        onToggleFavorite = {},
        fontFamily = FontFamily.Default,
        true,
        PaddingValues(0.dp)
    )
}

    /**
     * Same model and arguments as humorContent except isFavorite = true, so the two differ only in
     * favorite state.
     */
    @JvmField
    val humorContentFavorite: @Composable (() -> Unit) = { ->
    HumorContent(
        humor = HumorModel(
            answer = "Because they make up everything!",
            joke = "Why don't scientists trust atoms?"
        ),
        isFavorite = true,
        onToggleFavorite = {},
        fontFamily = FontFamily.Default,
        true,
        PaddingValues(0.dp)
    )
}
}
