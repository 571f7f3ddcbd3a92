/*
 * Renders an info screen whose content depends on a numeric action id. Ids 1 and 2 show lists of
 * typed content blocks drawn as Compose text, id 3 loads a URL in an embedded WebView, and any
 * other id shows an error text. InfoScreen resolves the CCPA URL and both block lists, passes them
 * to infoSectionFor to pick the section, and then hands that section to ComposeContentView or
 * ExternalUrlView inside a Scaffold with a close button. ComposeContentView builds one link
 * handler that ContentBlockView calls for both standalone and inline links, so the placeholder
 * CCPA link is rewritten in one place.
 */
package com.fenvorio.android.ui.screens

import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.caviarFamily
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.devotion_text_primary
import com.fenvorio.android.theme.devotion_text_primary_light
import com.fenvorio.android.theme.rememberSelectedFontFamily

/**
 * Closed set of content kinds a Compose section can hold. ContentBlockView draws each kind with a
 * fixed style in its when, so a new kind also needs a branch there before it can be drawn.
 */
sealed class ContentBlock {
    /**
     * primary switches the title color from the theme text color to devotion_primary, and it
     * defaults to false.
     */
    data class Title(val text: String, val primary: Boolean = false) : ContentBlock()
    data class SubHeading(val text: String) : ContentBlock()
    data class Body(val text: String) : ContentBlock()
    /**
     * Drawn as a standalone text button whose url goes to the link handler when tapped.
     */
    data class Link(val label: String, val url: String) : ContentBlock()
    /**
     * Drawn as one paragraph in which only linkLabel is clickable. suffix defaults to empty, and
     * an empty suffix is not appended.
     */
    data class BodyWithLink(val prefix: String, val linkLabel: String, val url: String, val suffix: String = "") : ContentBlock()
}

@Composable
private fun rememberAboutBlocks(ccpaUrl: String): List<ContentBlock> = listOf(
    ContentBlock.Title(stringResource(R.string.about_app_title)),
    ContentBlock.Body(stringResource(R.string.about_body)),
    ContentBlock.Title(stringResource(R.string.about_mission), primary = true),
    ContentBlock.BodyWithLink(
        prefix = stringResource(R.string.about_contact_prefix),
        linkLabel = stringResource(R.string.about_contact_email),
        url = stringResource(R.string.about_contact_url)
    ),
    ContentBlock.BodyWithLink(
        prefix = stringResource(R.string.about_privacy_prefix),
        linkLabel = ccpaUrl,
        url = "local://local.url/ccpa"
    )
)

/**
 * Builds the Legal section as a title followed by three subheadings, each followed by a body
 * paragraph or a standalone link, all read from string resources.
 */
@Composable
private fun rememberLegalBlocks(): List<ContentBlock> = listOf(
    ContentBlock.Title(stringResource(R.string.legal)),
    ContentBlock.SubHeading(stringResource(R.string.legal_licensing_section)),
    ContentBlock.Body(stringResource(R.string.legal_licensing_body)),
    ContentBlock.SubHeading(stringResource(R.string.legal_terms_section)),
    ContentBlock.Link(
        label = stringResource(R.string.legal_terms_label),
        url = stringResource(R.string.legal_terms_url)
    ),
    ContentBlock.SubHeading(stringResource(R.string.legal_privacy_section)),
    ContentBlock.Link(
        label = stringResource(R.string.legal_privacy_label),
        url = stringResource(R.string.legal_privacy_url)
    )
)

/**
 * Maps the action id to a section without calling any composable, so the caller builds the block
 * lists and passes them in. For example, actionId 2 yields a Compose section titled R.string.legal
 * with legalBlocks, and actionId 7 yields null.
 */
private fun infoSectionFor(
    actionId: Int,
    ccpaUrl: String,
    aboutBlocks: List<ContentBlock>,
    legalBlocks: List<ContentBlock>
): InfoSection? = when (actionId) {
    1 -> InfoSection.Compose(
        titleRes = R.string.about,
        blocks = aboutBlocks
    )
    2 -> InfoSection.Compose(
        titleRes = R.string.legal,
        blocks = legalBlocks
    )
    // Id 3 shows the same ccpaUrl in the WebView instead of as rendered blocks.
    3 -> InfoSection.Url(
        titleRes = R.string.privacy_controls,
        url = ccpaUrl
    )
    else -> null
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoScreen(
    actionId: Int,
    onBack: () -> Unit
) {
    // Read once here and shared by the About blocks, the Url section and the link handler, so all
    // three use the same address.
    val ccpaUrl = stringResource(R.string.ccpa_url)
    // Both block lists are built on every composition whatever the actionId is, because arguments
    // are evaluated before the when runs. This also keeps the same stringResource calls in the
    // same order from one composition to the next.
    val section = infoSectionFor(
        actionId = actionId,
        ccpaUrl = ccpaUrl,
        aboutBlocks = rememberAboutBlocks(ccpaUrl),
        legalBlocks = rememberLegalBlocks()
    )
    val caviar = rememberSelectedFontFamily()
    // Without a section the bar falls back to the app name. For example, actionId 0 puts the app
    // name above the error text.
    val title = section?.let { stringResource(it.titleRes) } ?: stringResource(R.string.app_name)

    // Unknown action ids show an error message instead of content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = title,
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = caviar
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.Filled.Close,
                            contentDescription = stringResource(R.string.back),
                            tint = Color.White
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = devotion_primary)
            )
        }
    ) { padding ->
        val contentModifier = Modifier
            .fillMaxSize()
            .padding(padding)

        // Every branch gets the same modifier, which fills the screen inside the Scaffold's
        // padding for the top bar.
        when (section) {
            is InfoSection.Compose -> ComposeContentView(
                section = section,
                ccpaUrl = ccpaUrl,
                fontFamily = caviar,
                modifier = contentModifier
            )
            is InfoSection.Url -> ExternalUrlView(section.url, modifier = contentModifier)
            null -> Box(modifier = contentModifier, contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(R.string.something_went_wrong),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontFamily = caviar
                )
            }
        }
    }
}

@Composable
private fun ComposeContentView(
    section: InfoSection.Compose,
    ccpaUrl: String,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier
) {
    // Captured by openLink below and used to start the viewer activity.
    val context = LocalContext.current
    // The local CCPA placeholder link is resolved to the configured CCPA URL
    // and opened in an external viewer.
    val openLink: (String) -> Unit = { url ->
        val target = when {
            url.startsWith("local://local.url/ccpa") -> ccpaUrl
            else -> url
        }
        try {
            // Any exception thrown while parsing or while starting the ACTION_VIEW activity, such
            // as when no installed app handles the URI, is caught and dropped, so the tap then has
            // no visible effect.
            val uri = Uri.parse(target)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (_: Exception) { }
    }

    // The 16dp gap between blocks comes from spacedBy, and the outer inset comes from
    // contentPadding, so the blocks carry no padding of their own.
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        items(section.blocks) { block ->
            ContentBlockView(block, fontFamily, onLinkClick = openLink)
        }
    }
}

@Composable
private fun ContentBlockView(block: ContentBlock, fontFamily: FontFamily, onLinkClick: (String) -> Unit) {
    // The dark flag picks the text color shared by every kind below. Standalone links choose their
    // own color pair.
    val isDarkTheme = DevotionThemeSettings.isDarkThemeEnabled
    val textColor = if (isDarkTheme) devotion_text_primary else devotion_text_primary_light

    when (block) {
        is ContentBlock.Title -> {
            Text(
                text = block.text,
                // Titles marked primary use the app's primary color.
                color = if (block.primary) devotion_primary else textColor,
                style = MaterialTheme.typography.headlineMedium,
                lineHeight = 32.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily
            )
        }
        is ContentBlock.SubHeading -> {
            Spacer(Modifier.height(4.dp))
            Text(
                text = block.text,
                color = textColor,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily
            )
        }
        is ContentBlock.Body -> {
            Text(
                text = block.text,
                style = MaterialTheme.typography.bodyLarge,
                lineHeight = 24.sp,
                color = textColor,
                fontFamily = fontFamily
            )
        }
        is ContentBlock.Link -> {
            // Zero content padding lines the label up with the surrounding text instead of the
            // button's default inset.
            TextButton(
                onClick = { onLinkClick(block.url) },
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(
                    text = block.label,
                    color = if (isDarkTheme) devotion_primary else devotion_text_primary_light,
                    style = MaterialTheme.typography.bodyLarge,
                    fontFamily = fontFamily
                )
            }
        }
        is ContentBlock.BodyWithLink -> {
            // Base style for the whole paragraph. The span styles inside it set only the color and
            // the font family.
            val linkStyle = MaterialTheme.typography.bodyLarge
            // The append order fixes the offsets. With prefix "Prefix — " (9 chars) and label
            // "inline link" (11 chars), the URL annotation covers offsets 9 up to 20, so only taps
            // on the label match.
            val annotatedString = buildAnnotatedString {
                withStyle(SpanStyle(color = textColor, fontFamily = fontFamily)) {
                    append(block.prefix)
                }
                // Opens the URL range, and pop() below closes it, so the prefix and suffix fall
                // outside the range.
                pushStringAnnotation(tag = "URL", annotation = block.url)
                withStyle(
                    SpanStyle(
                        // Inline links use the same color as the surrounding body copy.
                        color = textColor,
                        fontFamily = fontFamily
                    )
                ) {
                    append(block.linkLabel)
                }
                pop()
                if (block.suffix.isNotEmpty()) {
                    withStyle(SpanStyle(color = textColor, fontFamily = fontFamily)) {
                        append(block.suffix)
                    }
                }
            }
            // The tapped character offset is looked up under the URL tag. A tap outside the label
            // gets an empty list, which firstOrNull turns into a no-op.
            ClickableText(
                text = annotatedString,
                style = linkStyle.copy(lineHeight = 24.sp, fontFamily = fontFamily),
                onClick = { offset ->
                    annotatedString.getStringAnnotations(tag = "URL", start = offset, end = offset)
                        .firstOrNull()?.let { onLinkClick(it.item) }
                }
            )
        }
    }
}

/**
 * Hosts a WebView that fills the bounds of the given modifier and loads url.
 */
@Composable
private fun ExternalUrlView(url: String, modifier: Modifier = Modifier) {
    // Page background follows the app theme.
    val backgroundColor = android.graphics.Color.parseColor(
        if (DevotionThemeSettings.isDarkThemeEnabled) "#1E1E1E" else "#FFFFFF"
    )
    // factory creates the WebView once, so the background color is taken from the dark flag at
    // that first composition.
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            WebView(ctx).apply {
                // MATCH_PARENT in both directions makes the WebView fill the bounds that
                // AndroidView gives it.
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(backgroundColor)
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webChromeClient = WebChromeClient()
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to another app.
                webViewClient = WebViewClient()
                loadUrl(url)
            }
        },
        update = { it.loadUrl(url) }
    )
}


// --- Previews ---------------------------------------------------------------

private val previewCcpa = "https://privacy.example/do-not-sell/"

/**
 * These previews call ComposeContentView directly, so they show content without the Scaffold top
 * bar. Taps still go through the real link handler, with previewCcpa as the CCPA target.
 */
@Preview(name = "InfoScreen — About (light, Lato)", showBackground = true)
@Composable
private fun PreviewAboutContent() {
    DevotionTheme {
        ComposeContentView(
            section = InfoSection.Compose(
                titleRes = R.string.about,
                blocks = rememberAboutBlocks(previewCcpa)
            ),
            ccpaUrl = previewCcpa,
            fontFamily = caviarFamily
        )
    }
}

@Preview(name = "InfoScreen — Legal (light, Lato)", showBackground = true)
@Composable
private fun PreviewLegalContent() {
    DevotionTheme {
        ComposeContentView(
            section = InfoSection.Compose(
                titleRes = R.string.legal,
                blocks = rememberLegalBlocks()
            ),
            ccpaUrl = previewCcpa,
            fontFamily = caviarFamily
        )
    }
}

/**
 * Draws one block of each ContentBlock kind in order, with a no-op link handler, so taps in this
 * preview do nothing.
 */
@Preview(name = "InfoScreen — All ContentBlock Variants", showBackground = true, heightDp = 800)
@Composable
private fun PreviewAllBlocks() {
    DevotionTheme {
        androidx.compose.foundation.lazy.LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(
                listOf(
                    ContentBlock.Title("Title (regular)"),
                    ContentBlock.Title("Title (primary)", primary = true),
                    ContentBlock.SubHeading("SubHeading"),
                    ContentBlock.Body("Body — green body copy line that wraps to the next line when needed."),
                    ContentBlock.Link("Link — bordered label", "https://example.org"),
                    ContentBlock.BodyWithLink("Prefix — ", "inline link", "https://example.org", " — suffix.")
                )
            ) { block ->
                ContentBlockView(block, fontFamily = caviarFamily, onLinkClick = {})
            }
        }
    }
}
