/*
 * Shows the signed-in user's bookmarks as a list, with an in-bar search and a persisted text-size
 * offset. The current user flows in from the view model, and its doc id triggers a bookmark load.
 * Each keystroke with a non-blank query asks the view model to filter the loaded bookmarks, and a
 * blank query falls back to the full list. The offset is read once from Preferences under
 * "font_size" and written back on every step. It is then passed down to each row, which adds it to
 * the base item size.
 */
package com.fenvorio.android.ui.screens

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.BookmarkModel
import com.fenvorio.android.firestore.viewmodels.DevotionsViewModel
import com.fenvorio.android.firestore.viewmodels.DevotionsViewModelFactory
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.devotion_gray
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.devotion_surface_variant_light
import com.fenvorio.android.theme.devotion_text_primary
import com.fenvorio.android.theme.devotion_text_primary_light
import com.fenvorio.android.theme.devotion_text_secondary
import com.fenvorio.android.theme.devotion_text_secondary_light
import com.fenvorio.android.theme.DividerColor
import com.fenvorio.android.theme.DividerColorLight
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.util.BASE_ITEM_TEXT_SP
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.TrackingManager
import com.fenvorio.android.util.devotionBadgeLabel
import com.fenvorio.android.util.normalizeWhitespace
import com.dorrerex.analytics.FirebaseSalemAnalytics

/**
 * Offsets run from FONT_SIZE_MIN to FONT_SIZE_MAX in FONT_SIZE_STEP increments, so starting from 0
 * the reachable values are 0, 2, 4, 6 and 8, five sizes in all.
 */
private const val FONT_SIZE_MIN = 0
private const val FONT_SIZE_MAX = 8
private const val FONT_SIZE_STEP = 2

/**
 * Displays the user's bookmarks, with search and font size controls.
 */
@Composable
fun BookmarksScreen(
    onBack: () -> Unit,
    onBookmarkClick: (devoId: String) -> Unit,
    viewModel: DevotionsViewModel = viewModel(
        factory = DevotionsViewModelFactory(LocalContext.current.applicationContext as App)
    ),
) {
    // Before a user is available currentUser is null, so userDocId becomes "" and the load effect
    // below skips the fetch rather than querying with an empty id.
    val currentUser by viewModel.currentUser.collectAsState()
    val userDocId = currentUser?.userDocId ?: ""

    val context = LocalContext.current
    // The LiveData value type is nullable even with an initial empty list, which is why the
    // display selection below still falls back with ?: emptyList().
    val bookmarks by viewModel.bookmarks.observeAsState(emptyList())
    val searchResults by viewModel.searchResults.observeAsState(emptyList())
    // Held with plain remember, unlike searchActive and the zoom state, so the typed query does
    // not survive activity recreation while search mode does.
    var searchQuery by remember { mutableStateOf("") }
    val family = rememberSelectedFontFamily()
    // The Preferences read seeds the state only on first composition; afterwards rememberSaveable
    // keeps the value across recreation, and each zoom step saves it back so other screens reading
    // "font_size" see the change.
    var fontSizeOffset by rememberSaveable { mutableIntStateOf(Preferences.getInteger(context, "font_size")) }
    var showZoomControls by rememberSaveable { mutableStateOf(false) }
    var searchActive by rememberSaveable { mutableStateOf(false) }

    // Keyed on userDocId, so the load reruns whenever the signed-in user changes, for example from
    // "" to a real id once the user arrives.
    LaunchedEffect(userDocId) {
        if (userDocId.isNotEmpty()) {
            viewModel.loadUserBookmarks(userDocId)
        }
    }

    // Track screen view and show interstitial
    val screenName = stringResource(R.string.analytics_screen_bookmarks)
    // LocalActivity can be null, such as in a preview host; the let then skips the interstitial,
    // but the screen view is still logged.
    val activity = LocalActivity.current
    // Keyed on Unit, so the interstitial check and analytics log run once each time this screen
    // enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        activity?.let { TrackingManager.checkAndShowInterstitial(it) }
        FirebaseSalemAnalytics.getInstance(context).logView(screenName)
    }

    // Uses isBlank, so a query of "   " shows the full bookmark list even if searchResults still
    // holds matches from an earlier, non-blank query.
    val displayed = if (searchQuery.isBlank()) bookmarks ?: emptyList() else searchResults ?: emptyList()
    Scaffold(
        topBar = {
            BookmarksTopBar(
                query = searchQuery,
                searchActive = searchActive,
                onQueryChange = { query ->
                    searchQuery = query
                    if (query.isNotBlank()) {
                        // Searches the bookmarks snapshot from this composition; a blank query
                        // never reaches the view model, because the display selection above
                        // already shows the full list for it.
                        viewModel.searchBookmarks(bookmarks, query)
                    }
                },
                onSearchActivate = { searchActive = true },
                onSearchClose = {
                    searchActive = false
                    searchQuery = ""
                },
                onBack = onBack,
                onFontSizeClick = { showZoomControls = !showZoomControls },
            )
        },
        floatingActionButton = {
            ZoomFabStack(
                showZoomControls,
                (fontSizeOffset < FONT_SIZE_MAX), (fontSizeOffset > FONT_SIZE_MIN),
                {
                    // The guard keeps the offset from moving past the top; at 8 a tap does nothing
                    // and nothing is saved. From 6, one tap gives 8, which is stored right away.
                    if (fontSizeOffset < FONT_SIZE_MAX) {
                        fontSizeOffset += FONT_SIZE_STEP
                        Preferences.saveInteger(context, "font_size", fontSizeOffset)
                    }
                },
                {
                    // The mirror guard for shrinking: at 0 a tap is ignored, and from 2 one tap
                    // gives 0, which is then saved.
                    if (fontSizeOffset > FONT_SIZE_MIN) {
                        fontSizeOffset -= FONT_SIZE_STEP
                        Preferences.saveInteger(context, "font_size", fontSizeOffset)
                    }
                },
                { showZoomControls = false },
            )
        },
    ) { padding ->
        BookmarkContent(
            list = displayed,
            family = family,
            fontSizeOffset = fontSizeOffset,
            isUnlimited = currentUser?.isUnlimited ?: false,
            values = padding,
            onBookmarkClick = onBookmarkClick,
        )
    }
}

// ── Private composables ───────────────────────────────────────────────────────

@Composable
private fun BookmarkContent(list: List<BookmarkModel>, family: FontFamily, fontSizeOffset: Int, isUnlimited: Boolean, values: PaddingValues, onBookmarkClick: (String) -> Unit, modifier: Modifier = Modifier) {
    // The theme flag is read directly rather than passed in, so this composable and each row pick
    // their own light or dark colors.
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    // An empty list covers both "no bookmarks yet" and "search found nothing", and both show the
    // same no_results message.
    if (list.isEmpty()) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(values),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.no_results),
                color = if (isDark) devotion_text_secondary else devotion_text_secondary_light,
            )
        }
    } else {
        // The scaffold padding is applied as a modifier so rows start below the top bar;
        // contentPadding only adds 1 dp above and below the list.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(values),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 1.dp),
        ) {
            // Compose requires item keys to be unique within a lazy list, so each devoID may
            // appear only once in the list; the key also keeps row state attached to the right
            // bookmark when search reorders items.
            itemsIndexed(items = list, key = { _, item -> item.devoID }) { _, bookmark ->
                BookmarkRow(
                    model = bookmark,
                    onClick = { onBookmarkClick(bookmark.devoID) },
                    family = family,
                    fontSizeOffset = fontSizeOffset,
                )
            }
        }
    }
}

// ── Top bar ───────────────────────────────────────────────────────────────────

@Composable
private fun BookmarksTopBar(
    query: String,
    searchActive: Boolean,
    onQueryChange: (String) -> Unit,
    onSearchActivate: () -> Unit,
    onSearchClose: () -> Unit,
    onBack: () -> Unit,
    onFontSizeClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same requester stays attached to the text field across recompositions of
    // the bar.
    val focusRequester = remember { FocusRequester() }
    // Effects run after the composition that first shows the text field, so the requester is
    // already attached when focus is requested. Closing search only flips the key and requests
    // nothing.
    LaunchedEffect(searchActive) {
        if (searchActive) focusRequester.requestFocus()
    }

    TopAppBar(
        modifier = modifier,
        title = {
            if (searchActive) {
                // White text and cursor are fixed rather than themed, because the bar background
                // is always devotion_primary.
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    singleLine = true,
                    textStyle = TextStyle(color = Color.White, fontSize = 18.sp),
                    cursorBrush = SolidColor(Color.White),
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.TopStart) {
                            // The hint is drawn in the same Box as the field, under the actual
                            // text, and only while the query is empty, so it disappears with the
                            // first typed character.
                            if (query.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.search),
                                    color = Color.White.copy(alpha = 0.6f),
                                    fontSize = 18.sp,
                                )
                            }
                            innerTextField()
                        }
                    },
                )
            } else {
                // The idle title reads the selected font family itself instead of taking the
                // family used by the rows.
                Text(
                    text = stringResource(R.string.bookmarks),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = rememberSelectedFontFamily(),
                )
            }
        },
        navigationIcon = {
            IconButton(onClick = if (searchActive) onSearchClose else onBack) {
                // While searching, the navigation slot shows a close icon whose handler leaves
                // search mode and clears the query instead of calling onBack.
                Icon(
                    imageVector = if (searchActive) Icons.Default.Close else Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = if (searchActive) stringResource(R.string.search) else stringResource(R.string.back),
                    tint = Color.White,
                )
            }
        },
        actions = {
            if (searchActive) {
                // The clear button shows only when there is text; it sends "" through
                // onQueryChange, which empties the field but keeps search mode open and, being
                // blank, shows the full list.
                if (query.isNotEmpty()) {
                    IconButton(onClick = { onQueryChange("") }) {
                        Icon(Icons.Default.Close, contentDescription = stringResource(R.string.cancel), tint = Color.White)
                    }
                }
            } else {
                // Switches the bar into search mode; the screen then sets searchActive, which
                // swaps in the text field and triggers the focus effect.
                IconButton(onClick = onSearchActivate) {
                    Icon(Icons.Default.Search, contentDescription = stringResource(R.string.search), tint = Color.White)
                }
                // Uses a star icon with a hard-coded description; each tap toggles whether the
                // screen's zoom buttons are shown.
                IconButton(onClick = onFontSizeClick) {
                    Icon(Icons.Default.Star, contentDescription = "Font size", tint = Color.White)
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = devotion_primary),
    )
}

// ── Bookmark row ──────────────────────────────────────────────────────────────

@Composable
private fun BookmarkRow(model: BookmarkModel, onClick: () -> Unit, family: FontFamily, modifier: Modifier = Modifier, fontSizeOffset: Int = 0) {
    val isDark   = DevotionThemeSettings.isDarkThemeEnabled
    // Text size is the shared base plus the screen's offset, so an offset of 4 draws titles 4 sp
    // larger than the base item size.
    val fontSize = (BASE_ITEM_TEXT_SP + fontSizeOffset).sp
    val badge    = devotionBadgeLabel(model.devoID)

    // The whole column, divider included, is the click target, and the tap reports only through
    // onClick.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(if (isDark) devotion_gray else devotion_surface_variant_light)
            .clickable { onClick() },
        verticalArrangement   = Arrangement.Top,
        horizontalAlignment   = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Circular badge with the devotion label
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(devotion_primary, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The badge keeps a fixed 13 sp so it fits the 44 dp circle whatever the user's
                // font offset.
                Text(
                    text       = badge.normalizeWhitespace(),
                    color      = Color.White,
                    fontSize   = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = family,
                )
            }

            // Fixed gap between badge and title; the title's weight then takes all remaining
            // width, leaving the chevron at its natural size.
            Spacer(modifier = Modifier.width(14.dp))

            // Title
            Text(
                text       = model.title.normalizeWhitespace(),
                modifier   = Modifier.weight(1f),
                color      = if (isDark) devotion_text_primary else devotion_text_primary_light,
                fontSize = fontSize,
                fontFamily = family,
            )

            // Decorative only, so it gets a null contentDescription and accessibility services
            // skip it.
            Icon(
                Icons.Default.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint     = if (isDark) devotion_text_secondary else devotion_text_secondary_light,
            )
        }

        // Drawn inside each row's column, so every item, including the last, ends with its own
        // divider.
        HorizontalDivider(
            thickness = 0.5.dp,
            color     = if (isDark) DividerColor else DividerColorLight,
        )
    }
}

// ── Previews ──────────────────────────────────────────────────────────────────

private fun previewBookmark(devoId: String = "0428AM", title: String = "What is in your heart?") =
    BookmarkModel(contentOne = "", contentOneKJV = null, contentOneNIV = null, contentTwo = "", contentThree = "", devoID = devoId, link = "", objectId = null, scriptureURL = null, searchText = null, title = title, userId = "preview_user")

/**
 * Uses the default offset of 0 to show the row at base size with a morning-style id.
 */
@Preview(showBackground = true, name = "BookmarkRow – AM")
@Composable
private fun PreviewBookmarkRowAM() {
    BookmarkRow(
        model = previewBookmark("0428AM", "What is in your heart?"),
        onClick = {},
        family = FontFamily.Default
    )
}

/**
 * Same row with a different id and a longer title, to check the title and badge side by side.
 */
@Preview(showBackground = true, name = "BookmarkRow – PM")
@Composable
private fun PreviewBookmarkRowPM() {
    BookmarkRow(
        model = previewBookmark("0428PM", "Evening reflection: Be still and know"),
        onClick = {},
        family = FontFamily.Default
    )
}

/**
 * Shows how the title wraps when the offset raises the text size.
 */
@Preview(showBackground = true, name = "BookmarkRow – large font")
@Composable
private fun PreviewBookmarkRowLargeFont() {
    // An offset of 4 gives base plus 4 sp, the middle step of the five allowed sizes.
    BookmarkRow(
        model = previewBookmark(title = "The Lord is my shepherd, I shall not want"),
        onClick = {},
        family = FontFamily.Default,
        fontSizeOffset = 4
    )
}

/**
 * Previews several rows together to show dividers and alternating ids.
 */
@Preview(showBackground = true, name = "Bookmark list")
@Composable
private fun PreviewBookmarkList() {
    // A plain Column stands in for the LazyColumn, so no keys or padding apply here.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        BookmarkRow(previewBookmark("0428AM", "What is in your heart?"), {}, FontFamily.Default)
        BookmarkRow(previewBookmark("0428PM", "Evening reflection: Be still and know"), {}, FontFamily.Default)
        BookmarkRow(previewBookmark("0427AM", "The Lord is my shepherd, I shall not want"), {}, FontFamily.Default)
        BookmarkRow(previewBookmark("0427PM", "Trust in the Lord with all your heart"), {}, FontFamily.Default)
    }
}

/**
 * Idle state with no-op callbacks: the title plus the search and font-size actions.
 */
@Preview(showBackground = true, name = "BookmarksTopBar – idle")
@Composable
private fun PreviewBookmarksTopBar() {
    BookmarksTopBar(
        query = "", searchActive = false,
        onQueryChange = {}, onSearchActivate = {},
        onSearchClose = {}, onBack = {}, onFontSizeClick = {},
    )
}

/**
 * Search-mode preview with a non-empty query.
 */
@Preview(showBackground = true, name = "BookmarksTopBar – search active")
@Composable
private fun PreviewBookmarksTopBarSearchActive() {
    // Because the query is non-empty, the hint stays hidden and the clear button appears; the
    // focus effect also runs, as searchActive is true.
    BookmarksTopBar(
        query = "John 3:16", searchActive = true,
        onQueryChange = {}, onSearchActivate = {},
        onSearchClose = {}, onBack = {}, onFontSizeClick = {},
    )
}
