/*
 * Holds composable lambdas as vals on one internal object. Each renders a single detail-screen
 * piece, icon, lazy-list item or comment block with fixed arguments and empty callbacks. Each
 * lambda is built once when the object initializes, so every caller of a given val shares that one
 * instance. The list-item vals take LazyItemScope as receiver so they can be passed straight to a
 * lazy list's item slot; the others take no receiver. Their output depends on shared values read
 * at composition: previewDevotion, previewComments, caviarFamily and the theme flag.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenvorio.android.theme.caviarFamily
import com.fenvorio.android.theme.DividerColor
import com.fenvorio.android.theme.DividerColorLight
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.ui.components.AdBannerView
import com.fenvorio.android.ui.components.AdMediumRectangleView

internal object ComposableSingletons {

    internal val detailTopBar: @Composable () -> Unit =
        @Composable {
            // Both handlers are empty lambdas, so tapping back or font size here has no effect.
            DetailTopBar(
                onBackClick = {},
                onFontSizeClick = {},
                caviarFamily = caviarFamily
            )
        }

    internal val detailBottomBarPlaying: @Composable () -> Unit =
        @Composable {
            // The two bottom-bar variants pass the same 728 first argument and differ only in the
            // audio flags. Here playing and loading are both true; in the stopped variant both are
            // false.
            DetailBottomBar(
                728,
                isAudioPlaying = true,
                isAudioLoading = true,
                onPlayClick = {},
                onBookmarkClick = {},
                onShareClick = {}
            )
        }

    internal val detailBottomBarStopped: @Composable () -> Unit =
        @Composable {
            DetailBottomBar(
                728,
                isAudioPlaying = false,
                isAudioLoading = false,
                onPlayClick = {},
                onBookmarkClick = {},
                onShareClick = {}
            )
        }

    internal val detailHeaderSection: @Composable () -> Unit =
        @Composable {
            // The header, scripture card and body each take a different subset of
            // previewDevotion's fields. Together they show title, contentOne, link, contentTwo and
            // contentThree.
            DetailHeaderSection(
                title = previewDevotion.title,
                caviarFamily = caviarFamily
            )
        }

    internal val detailScriptureCard: @Composable () -> Unit =
        @Composable {
            DetailScriptureCard(
                title = previewDevotion.title,
                contentOne = previewDevotion.contentOne,
                link = previewDevotion.link,
                caviarFamily = caviarFamily
            )
        }

    internal val detailBodyContent: @Composable () -> Unit =
        @Composable {
            DetailBodyContent(
                contentTwo = previewDevotion.contentTwo,
                contentThree = previewDevotion.contentThree,
                caviarFamily = caviarFamily
            )
        }

    internal val detailScreenContent: @Composable () -> Unit =
        @Composable {
            // Unlike the section vals above, this one hands over the whole devotion object rather
            // than single fields.
            DetailScreenContent(
                devotion = previewDevotion,
                onBackClick = {},
                onChangeColor = {}
            )
        }

    internal val backIcon: @Composable () -> Unit =
        @Composable {
            // The back icon carries the description "Back"; the font-size icon below passes null.
            // Both are tinted white whatever the theme.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = androidx.compose.ui.graphics.Color.White
            )
        }

    internal val fontSizeIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Default.FormatSize,
                contentDescription = null,
                tint = androidx.compose.ui.graphics.Color.White
            )
        }

    internal val mediumRectangleAdItem: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // The medium rectangle gets 16dp horizontal and 12dp vertical padding, while the
            // banner item only fills the width.
            AdMediumRectangleView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            )
        }

    internal val bannerAdItem: @Composable LazyItemScope.() -> Unit =
        @Composable {
            AdBannerView(
                modifier = Modifier.fillMaxWidth()
            )
        }

    internal val dividerItem: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // The flag is read when the item composes and picks DividerColor when true,
            // DividerColorLight otherwise.
            val dark = DevotionThemeSettings.isDarkThemeEnabled
            // The spacing is uneven: 8dp above the divider and 12dp below, so each item takes 20dp
            // plus the divider's own thickness.
            Spacer(Modifier.height(8.dp))
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = if (dark) DividerColor else DividerColorLight
            )
            Spacer(Modifier.height(12.dp))
        }

    internal val sendIcon: @Composable () -> Unit =
        @Composable {
            // Unlike the other icons, this one is fixed at 18dp.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Send,
                contentDescription = "Send",
                tint = androidx.compose.ui.graphics.Color.White,
                modifier = Modifier.size(18.dp)
            )
        }

    internal val detailAddComment: @Composable () -> Unit =
        @Composable {
            // The text is fixed at "" and the change callback discards input, so the field stays
            // empty as the user types.
            DetailAddComment(
                commentText = "",
                onCommentTextChange = {},
                onSubmitClick = {},
                caviarFamily = caviarFamily
            )
        }

    internal val previewCommentList: @Composable () -> Unit =
        @Composable {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Draws one CommentRow per entry in list order. An empty previewComments leaves
                // the Column with no children.
                previewComments.forEach { comment ->
                    CommentRow(
                        comment = comment,
                        caviarFamily = caviarFamily
                    )
                }
            }
        }
}
