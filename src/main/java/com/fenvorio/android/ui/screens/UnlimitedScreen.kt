/*
 * Builds a screen that lists a fixed set of tags and, once a query is typed or a tag is picked,
 * lists the devotions the view model finds for that query. UnlimitedScreen holds all the state
 * (query, search mode, font size, font-control visibility) and passes it down to UnlimitedTopBar
 * and UnlimitedContent, which only render and report changes back through callbacks. Data flows
 * from language to loadDevotionsByLanguage to the devotions LiveData, then from devotions plus
 * query to searchDevotions to the search-results LiveData. The font size is saved to Preferences
 * under "font_size", and the previews render each piece with sample data.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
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
import com.fenvorio.android.firestore.models.DevotionModel
import com.fenvorio.android.firestore.viewmodels.DevotionsViewModel
import com.fenvorio.android.firestore.viewmodels.DevotionsViewModelFactory
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.caviarFamily
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.devotion_text_secondary
import com.fenvorio.android.theme.devotion_text_secondary_light
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.ui.components.TagItemRow
import com.fenvorio.android.util.LocaleManager
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.viewModels.DevotionsScreenViewModel
import com.dorrerex.analytics.FirebaseSalemAnalytics

/**
 * The font-size offset moves in steps of 2 and is bounded by 0 and 8, so from 0 the zoom buttons
 * walk 0, 2, 4, 6, 8; each bound is checked before stepping, so from 6 a zoom-in gives 8 and then
 * canZoomIn turns false.
 */
private const val UNLIMITED_FONT_STEP = 2
private const val UNLIMITED_FONT_MIN = 0
private const val UNLIMITED_FONT_MAX = 8

/**
 * A default view model is built by a factory from the application context cast to App; callers may
 * inject their own instead.
 */
@Composable
fun UnlimitedScreen(
    onBack: () -> Unit,
    onDevotionClick: (devoId: String) -> Unit,
    viewModel: DevotionsViewModel = viewModel(
        factory = DevotionsViewModelFactory(LocalContext.current.applicationContext as App)
    )
) {
    val context = LocalContext.current
    val family = rememberSelectedFontFamily()
    // remember has no key, so the language is read once when the screen enters composition, and
    // the load effect below keyed on it effectively runs once per visit.
    val language = remember { LocaleManager.getLanguage(context) }

    // Tags come from a string-array resource, so they follow the device's resource locale rather
    // than the language read above.
    val allTags = stringArrayResource(R.array.unlimited_tags).toList()
    // Both lists start as empty until their LiveData emits; an empty devotion list is what
    // UnlimitedContent treats as still loading.
    val allDevotions by viewModel.devotions.observeAsState(emptyList())
    val searchResults by viewModel.devotionSearchResults.observeAsState(emptyList())

    // rememberSaveable keeps the query, search mode, font size and control visibility across
    // configuration changes such as rotation.
    var query by rememberSaveable { mutableStateOf("") }
    var searchActive by rememberSaveable { mutableStateOf(false) }
    // The initial offset is read from the same "font_size" key the zoom callbacks write, so a size
    // chosen earlier is restored on the next visit.
    var fontSize by rememberSaveable {
        mutableIntStateOf(Preferences.getInteger(context, "font_size"))
    }
    var showFontControls by rememberSaveable { mutableStateOf(false) }

    val analyticsScreenName = stringResource(R.string.analytics_screen_unlimited)
    // Keyed on Unit, this logs the screen view once per entry into composition, not on
    // recompositions.
    LaunchedEffect(Unit) {
        FirebaseSalemAnalytics.getInstance(context).logView(analyticsScreenName)
    }

    // The language code is mapped with toFirestoreLanguage before loading; the !! means a null
    // language from getLanguage throws here instead of loading anything.
    LaunchedEffect(language) { viewModel.loadDevotionsByLanguage(DevotionsScreenViewModel.toFirestoreLanguage(language!!)) }

    // Re-run the search once devotions are loaded or the query changes
    LaunchedEffect(allDevotions, query) { viewModel.searchDevotions(query) }

    // A whitespace-only query counts as not searching, so the tag list stays visible even though
    // searchDevotions was still called with that text.
    val isSearching = query.isNotBlank()
    // Search results are shown only while searching; otherwise the content shows tags and
    // displayList is ignored.
    val displayList: List<DevotionModel> = if (isSearching) searchResults else emptyList()

    // Picking a tag sets it as the query and opens the search field, so the content switches from
    // the tag list to that tag's results; closing search clears both flags together.
    Scaffold(
        topBar = {
            UnlimitedTopBar(
                query = query,
                isSearchActive = searchActive,
                onQueryChange = { query = it },
                onSearchActivate = { searchActive = true },
                onSearchClose = { searchActive = false; query = "" },
                onBack = onBack,
                onFontSizeClick = { showFontControls = !showFontControls },
                fontFamily = family
            )
        },
        floatingActionButton = {
            ZoomFabStack(
                visible = showFontControls,
                canZoomIn = fontSize < UNLIMITED_FONT_MAX,
                canZoomOut = fontSize > UNLIMITED_FONT_MIN,
                onZoomIn = {
                    if (fontSize < UNLIMITED_FONT_MAX) {
                        // The state change recomposes the rows with the larger offset, and saving
                        // right away keeps the preference in step with what is shown.
                        fontSize += UNLIMITED_FONT_STEP
                        Preferences.saveInteger(context, "font_size", fontSize)
                    }
                },
                onZoomOut = {
                    if (fontSize > UNLIMITED_FONT_MIN) {
                        // Mirrors zoom-in: the step is taken only when above the minimum, and the
                        // new offset is persisted under the same key.
                        fontSize -= UNLIMITED_FONT_STEP
                        Preferences.saveInteger(context, "font_size", fontSize)
                    }
                },
                onClose = { showFontControls = false }
            )
        }
    ) { innerPadding ->
        UnlimitedContent(
            isSearching = isSearching,
            displayList = displayList,
            allLoaded = allDevotions.isNotEmpty(),
            tags = allTags,
            family = family,
            fontSizeOffset = fontSize,
            paddingValues = innerPadding,
            onTagClick = { tag -> query = tag; searchActive = true },
            onDevotionClick = onDevotionClick
        )
    }
}

/**
 * Stateless bar: the query and search mode come from the caller, and every edit or button press is
 * only reported through the callbacks.
 */
@Composable
private fun UnlimitedTopBar(
    query: String,
    isSearchActive: Boolean,
    onQueryChange: (String) -> Unit,
    onSearchActivate: () -> Unit,
    onSearchClose: () -> Unit,
    onBack: () -> Unit,
    onFontSizeClick: () -> Unit,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier
) {
    val focusRequester = remember { FocusRequester() }
    // Keyed on the flag, this asks for focus each time search mode turns on; the effect runs after
    // composition, when the text field carrying focusRequester already exists.
    LaunchedEffect(isSearchActive) {
        if (isSearchActive) focusRequester.requestFocus()
    }
    TopAppBar(
        title = {
            if (isSearchActive) {
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = 18.sp
                    ),
                    singleLine = true,
                    cursorBrush = SolidColor(Color.White),
                    decorationBox = { inner ->
                        Box(contentAlignment = Alignment.TopStart) {
                            // The hint is drawn only while the query is empty, in the same Box
                            // beneath the inner field, so it disappears with the first typed
                            // character.
                            if (query.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.type_keyword_here),
                                    color = Color.White.copy(alpha = 0.6f),
                                    fontSize = 18.sp
                                )
                            }
                            inner()
                        }
                    }
                )
            } else {
                Text(
                    text = stringResource(R.string.menu_unlimited),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = fontFamily
                )
            }
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = if (isSearchActive) onSearchClose else onBack) {
                // In search mode the navigation button calls onSearchClose, which in
                // UnlimitedScreen also clears the query; otherwise it is the back action.
                Icon(
                    imageVector = if (isSearchActive) Icons.Default.Close else Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        },
        actions = {
            if (isSearchActive) {
                // The clear button appears only when there is text and just empties the query,
                // leaving the field open, unlike the navigation close.
                if (query.isNotEmpty()) {
                    IconButton(onClick = { onQueryChange("") }) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null, tint = Color.White)
                    }
                }
            } else {
                // Search and font-size actions are shown only outside search mode, so the font
                // controls cannot be toggled while typing.
                IconButton(onClick = onSearchActivate) {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null, tint = Color.White)
                }
                IconButton(onClick = onFontSizeClick) {
                    Icon(imageVector = Icons.Default.FormatSize, contentDescription = null, tint = Color.White)
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = devotion_primary)
    )
}

/**
 * Shows exactly one of four states: loading, tag list, no results, or the result list.
 */
@Composable
private fun UnlimitedContent(
    isSearching: Boolean,
    displayList: List<DevotionModel>,
    allLoaded: Boolean,
    tags: List<String>,
    family: FontFamily,
    fontSizeOffset: Int,
    paddingValues: PaddingValues,
    onTagClick: (String) -> Unit,
    onDevotionClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Order matters: loading is checked first, so a query shows the spinner until devotions
    // arrive; with devotions loaded and query "Faith" but no matches, the third branch shows the
    // no-results text.
    when {
        !allLoaded -> {
            Box(
                modifier = modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = devotion_primary)
            }
        }
        !isSearching -> {
            LazyColumn(
                modifier = modifier.fillMaxSize().padding(paddingValues),
                contentPadding = PaddingValues(bottom = 80.dp)
            ) {
                items(tags) { tag ->
                    TagItemRow(
                        label = tag,
                        fontFamily = family,
                        onClick = { onTagClick(tag) },
                        fontSizeOffset = fontSizeOffset
                    )
                }
            }
        }
        displayList.isEmpty() -> {
            Box(
                modifier = modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                // The secondary text colour is chosen from the global dark-theme flag rather than
                // from the composition's theme.
                val isDark = DevotionThemeSettings.isDarkThemeEnabled
                Text(
                    text = stringResource(R.string.no_results),
                    color = if (isDark) devotion_text_secondary else devotion_text_secondary_light,
                    fontFamily = family
                )
            }
        }
        else -> {
            LazyColumn(
                modifier = modifier.fillMaxSize().padding(paddingValues),
                contentPadding = PaddingValues(bottom = 80.dp)
            ) {
                // Rows are keyed by devoID so they keep their identity when results change;
                // LazyColumn requires these keys to be unique, so duplicate IDs in the results
                // would throw.
                itemsIndexed(displayList, key = { _, d -> d.devoID }) { _, devotion ->
                    TagItemRow(
                        label = devotion.title,
                        fontFamily = family,
                        onClick = { onDevotionClick(devotion.devoID) },
                        fontSizeOffset = fontSizeOffset
                    )
                }
            }
        }
    }
}

/**
 * Renders the bar in its normal state: title, search and font-size actions, back arrow.
 */
@Preview(showBackground = true, showSystemUi = true, device = "spec:width=411dp,height=891dp,dpi=420")
@Composable
private fun PreviewUnlimitedTopBarDefault() {
    DevotionTheme {
        UnlimitedTopBar(
            query = "",
            isSearchActive = false,
            onQueryChange = {},
            onSearchActivate = {},
            onSearchClose = {},
            onBack = {},
            onFontSizeClick = {},
            fontFamily = caviarFamily
        )
    }
}

@Preview(showBackground = true, showSystemUi = true, device = "spec:width=411dp,height=891dp,dpi=420")
@Composable
private fun PreviewUnlimitedTopBarSearch() {
    // Renders the bar in search mode with an empty query, so the hint text shows and the clear
    // action is hidden.
    DevotionTheme {
        UnlimitedTopBar(
            query = "",
            isSearchActive = true,
            onQueryChange = {},
            onSearchActivate = {},
            onSearchClose = {},
            onBack = {},
            onFontSizeClick = {},
            fontFamily = caviarFamily
        )
    }
}

@Preview(showBackground = true, showSystemUi = true, device = "spec:width=411dp,height=891dp,dpi=420")
@Composable
private fun PreviewTagsView() {
    // Sample tags rendered in a plain Column, leaving fontSizeOffset at TagItemRow's default.
    val tags = listOf("Anger", "Blessing", "Busy", "Death", "Faith", "Friend", "Give", "Love")
    DevotionTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            for (tag in tags) {
                TagItemRow(label = tag, fontFamily = caviarFamily, onClick = {})
            }
        }
    }
}

@Preview(showBackground = true, showSystemUi = true, device = "spec:width=411dp,height=891dp,dpi=420")
@Composable
private fun PreviewResultsList() {
    // Title and description pairs show the row layout with a description line, which the live
    // screen never passes.
    val results = listOf(
        "Walking in Faith" to "Walking in Faith description text",
        "Evening: Trust in the Lord" to "Evening: Trust in the Lord description text",
        "The Lord is my shepherd" to "The Lord is my shepherd description text",
        "Be still and know" to "Be still and know description text"
    )
    DevotionTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            for ((title, preview) in results) {
                TagItemRow(
                    label = title,
                    fontFamily = caviarFamily,
                    onClick = {},
                    description = preview
                )
            }
        }
    }
}

@Preview(showBackground = true, showSystemUi = true, device = "spec:width=411dp,height=891dp,dpi=420")
@Composable
private fun PreviewNoResults() {
    // Shows the no-results branch: loaded and searching, with an empty list.
    DevotionTheme {
        UnlimitedContent(
            isSearching = true,
            displayList = emptyList(),
            allLoaded = true,
            tags = emptyList(),
            family = caviarFamily,
            fontSizeOffset = 0,
            paddingValues = PaddingValues(),
            onTagClick = {},
            onDevotionClick = {}
        )
    }
}
