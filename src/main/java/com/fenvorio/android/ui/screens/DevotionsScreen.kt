/*
 * Builds the devotions feed screen in Jetpack Compose from the view model's load state, devotion
 * list, message list and pending message. A successful item list becomes feed rows: a date header
 * opens each run of items that share a month and day, one sponsorship row is added, and a
 * LazyColumn shows the rows. Each date label comes from the first four characters of an item's id,
 * read as month and day and compared with today and yesterday. A font-size offset is kept in
 * Preferences and in saveable state, changed by a floating zoom stack that the toolbar toggles,
 * and passed to every feed row. A pending message is shown as a dialog until it is dismissed
 * through the view model.
 */
package com.fenvorio.android.ui.screens

import android.util.Log
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.DevotionModel
import com.fenvorio.android.firestore.models.MessageModel
import com.fenvorio.android.model.AdItem
import com.fenvorio.android.model.DevotionItem
import com.fenvorio.android.model.DevotionListItem
import com.fenvorio.android.model.HumorItem
import com.fenvorio.android.model.TriviaItem
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.devotion_background_dark
import com.fenvorio.android.theme.devotion_background_light
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.devotion_text_primary
import com.fenvorio.android.theme.devotion_text_primary_light
import com.fenvorio.android.theme.devotion_text_secondary
import com.fenvorio.android.theme.devotion_text_secondary_light
import com.fenvorio.android.theme.devotion_title_gray
import com.fenvorio.android.theme.devotion_title_gray_light
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.ui.components.AdMediumRectangleView
import com.fenvorio.android.ui.components.DevotionItemRow
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.TrackingManager
import com.fenvorio.android.util.devotionBadgeLabel
import com.fenvorio.android.util.isPmDevotion
import com.fenvorio.android.util.normalizeWhitespace
import com.fenvorio.android.viewModels.DevotionsScreenViewModel
import com.fenvorio.android.viewModels.DevotionsUiState
import com.dorrerex.analytics.FirebaseSalemAnalytics
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Bounds of the font-size offset. Starting from 0 and moving in steps of 2, the offset takes the
 * values 0, 2, 4, 6 and 8. The zoom callbacks check the bound before each step.
 */
private const val FONT_SIZE_MAX = 8
private const val FONT_SIZE_MIN = 0
private const val FONT_SIZE_STEP = 2

/**
 * Builds a header label such as "Today 04/23", "Yesterday 04/22" or "Monday 04/20" from the first
 * four characters of devoId, using the localized words passed in. Today and yesterday are matched
 * on month and day only. Callers must pass an id of at least four characters, which insertHeaders
 * checks before calling. If a step throws, for example on non-digit characters, the label falls
 * back to the raw four characters.
 */
private fun dateLabel(
    devoId: String,
    todayStr: String,
    yesterdayStr: String,
    dayNames: Map<Int, String>,
): String {
    return try {
        val fileFmt = SimpleDateFormat("yyyyMMdd", Locale.US)
        val displayFmt = SimpleDateFormat("MM/dd", Locale.US)
        val today = Calendar.getInstance()
        // Only the first four characters are read, as month and day. For example, "0423AM" gives
        // 04/23. They are parsed with the year they fall in: the feed goes back from today, so a
        // month and day later than today's are of last year (late December seen in January), and
        // 02/29 parses in its leap year.
        val monthDay = devoId.substring(0, 4)
        // Both strings are zero-padded, so comparing them as text orders them like numbers. With
        // today at 01/05, "1231" > "0105" gives last year's 12/31, while "0105" itself stays in
        // this year.
        val year = today.get(Calendar.YEAR) - if (monthDay > SimpleDateFormat("MMdd", Locale.US).format(today.time)) 1 else 0
        // SimpleDateFormat is lenient by default, so an out-of-range day rolls over instead of
        // throwing: "0432" parses as May 2.
        val devotionDate = fileFmt.parse("$year$monthDay") ?: return ""
        val cal = Calendar.getInstance().apply {
            time = devotionDate
        }
        val displayDate = displayFmt.format(cal.time)

        val todayCal = Calendar.getInstance()
        // Yesterday is found by stepping back one day, so on 01/01 it is 12/31 of the previous
        // year. Only month and day are compared below, so the year difference does not matter.
        val yesterdayCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }

        when {
            cal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)
            -> "$todayStr $displayDate"

            cal.get(Calendar.MONTH) == yesterdayCal.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == yesterdayCal.get(Calendar.DAY_OF_MONTH)
            -> "$yesterdayStr $displayDate"

            else -> {
                // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), the keys of the map
                // built in DevotionsScreen. A missing key falls back to the English weekday name.
                val dayName = dayNames[cal.get(Calendar.DAY_OF_WEEK)]
                    ?: SimpleDateFormat("EEEE", Locale.US).format(cal.time)
                "$dayName $displayDate"
            }
        }
    } catch (e: Exception) {
        // Returns the raw month-and-day characters, such as "0423", when parsing or formatting
        // throws.
        devoId.substring(0, 4)
    }
}

/**
 * Builds a trivia title such as "Today's trivia", "Yesterday's trivia" or "Monday's trivia" from
 * the month and day at the start of devoId. It uses the same today, yesterday and weekday matching
 * as dateLabel, but the label carries no numeric date. Unlike dateLabel, the date is always placed
 * in the current year, so the weekday named is that of the month and day in this year. A thrown
 * error yields the raw four characters.
 */
internal fun triviaDateLabel(
    devoId: String,
    todayStr: String,
    yesterdayStr: String,
    dayNames: Map<Int, String>,
): String {
    return try {
        val fileFmt = SimpleDateFormat("MMdd", Locale.US)
        val today = Calendar.getInstance()
        val devotionDate = fileFmt.parse(devoId.substring(0, 4)) ?: return ""
        // Parsing "MMdd" alone gives a date in 1970, so the year is replaced with the current one
        // before the weekday is read.
        val cal = Calendar.getInstance().apply { time = devotionDate; set(Calendar.YEAR, today.get(Calendar.YEAR)) }

        val todayCal = Calendar.getInstance()
        val yesterdayCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }

        when {
            cal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)
            -> "$todayStr's trivia"

            cal.get(Calendar.MONTH) == yesterdayCal.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == yesterdayCal.get(Calendar.DAY_OF_MONTH)
            -> "$yesterdayStr's trivia"

            else -> {
                val dayName = dayNames[cal.get(Calendar.DAY_OF_WEEK)]
                    ?: SimpleDateFormat("EEEE", Locale.US).format(cal.time)
                "$dayName's trivia"
            }
        }
    } catch (e: Exception) {
        devoId.substring(0, 4)
    }
}

/**
 * True only when devoId has at least four characters, those four parse as a month and day, and
 * they equal today's month and day. The year is ignored, so "0423PM" gives true on any April 23.
 * Any parse failure gives false instead of throwing.
 */
private fun isTodayDevotion(devoId: String): Boolean {
    if (devoId.length < 4) return false
    return try {
        val fileFmt = SimpleDateFormat("MMdd", Locale.US)
        val devotionDate = fileFmt.parse(devoId.substring(0, 4)) ?: return false
        val todayCal = Calendar.getInstance()
        val devotionCal = Calendar.getInstance().apply { time = devotionDate }
        devotionCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) &&
            devotionCal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)
    } catch (e: Exception) {
        false
    }
}

/**
 * Turns the view model's items into feed rows. A Header is added whenever a dated item's first
 * four characters differ from those of the last dated item, so headers mark runs of consecutive
 * same-day items, not distinct dates. Items of other kinds, such as ads, get no header and leave
 * the current run unchanged. Example on April 23: [devo 0423AM, trivia 0423AM, ad, devo 0422AM]
 * gives Header(Today 04/23), Sponsorship, devo, trivia, ad, Header(Yesterday 04/22), devo.
 */
private fun insertHeaders(
    list: List<DevotionListItem>,
    todayStr: String,
    yesterdayStr: String,
    dayNames: Map<Int, String>,
): List<FeedRow> {
    val result = mutableListOf<FeedRow>()
    // Starts empty so that the first dated item always opens a header.
    var currentMMDD = ""
    for (item in list) {
        // Only these three item kinds carry a devoId that places them on a date.
        val devoId = when (item) {
            is DevotionItem -> item.devoId
            is TriviaItem -> item.devoId
            is HumorItem -> item.devoId
            else -> null
        }
        if (devoId != null && devoId.length >= 4) {
            val itemMMDD = devoId.substring(0, 4)
            if (itemMMDD != currentMMDD) {
                currentMMDD = itemMMDD
                result.add(FeedRow.Header(dateLabel(devoId, todayStr, yesterdayStr, dayNames)))
            }
        }
        result.add(FeedRow.Item(item))
    }
    // One sponsorship row goes at index 1, right after the first row. That first row is the first
    // header when the list opens with a dated item. For an empty item list, the sponsorship row
    // becomes the only row. feedKey gives this row a fixed key, so one per list keeps keys
    // distinct.
    result.add(if (result.isNotEmpty()) 1 else 0, FeedRow.SponsorshipItem())
    return result
}

/**
 * Devotions list screen, grouped by date with header, devotion, trivia, humor and ad rows.
 * Font size and dark mode controls in the top bar.
 */
@Composable
fun DevotionsScreen(
    viewModel: DevotionsScreenViewModel,
    onDevotionClick: (String) -> Unit,
    onHumorClick: (Int) -> Unit,
    onTriviaClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    onOpenDrawer: () -> Unit = {},
    onToggleDarkMode: () -> Unit = {},
) {
    // Messages arrive through LiveData starting from an empty list, while load state and pending
    // message are read from StateFlows. Each change recomposes the screen.
    val messages by viewModel.messagesLiveData.observeAsState(emptyList())
    val uiState by viewModel.uiState.collectAsState()
    val pendingMessage by viewModel.pendingMessage.collectAsState()
    val context = LocalContext.current
    val selectedFontFamily = rememberSelectedFontFamily()
    val todayStr = stringResource(R.string.today)
    val yesterdayStr = stringResource(R.string.yesterday)
    // Weekday names are looked up here because stringResource needs a composition. The map is
    // keyed by Calendar's weekday constants and passed to insertHeaders and to each feed row.
    val dayNames = mapOf(
        Calendar.SUNDAY to stringResource(R.string.sunday),
        Calendar.MONDAY to stringResource(R.string.monday),
        Calendar.TUESDAY to stringResource(R.string.tuesday),
        Calendar.WEDNESDAY to stringResource(R.string.wednesday),
        Calendar.THURSDAY to stringResource(R.string.thursday),
        Calendar.FRIDAY to stringResource(R.string.friday),
        Calendar.SATURDAY to stringResource(R.string.saturday),
    )
    // The offset is read from Preferences once, then kept in saveable state so it survives
    // configuration changes. Each zoom step writes it back under the same "font_size" key.
    var fontSize by rememberSaveable { mutableIntStateOf(Preferences.getInteger(context, "font_size")) }
    // Controls whether the zoom stack is shown. The toolbar's font-size button flips it, and the
    // stack's close button clears it.
    var showFontControls by rememberSaveable { mutableStateOf(false) }

    // Every list that LiveData delivers is forwarded, an empty one included, and one equal to the
    // last (a Retry's answer) too. The null before the first load is never forwarded.
    DisposableEffect(viewModel) {
        val observer = Observer<List<DevotionModel>> { viewModel.onDevotionsReceived(it) }
        viewModel.devotionsLiveData.observeForever(observer)
        onDispose { viewModel.devotionsLiveData.removeObserver(observer) }
    }

    // Runs again whenever the observed message list changes. The empty starting list and any later
    // empty list are not forwarded to the view model.
    LaunchedEffect(messages) {
        if (messages.isNotEmpty()) {
            viewModel.onMessagesReceived(messages)
        }
    }

    val screenName = stringResource(R.string.analytics_screen_devo)
    val activity = LocalActivity.current
    // Keyed on Unit, this runs once each time the screen enters composition, not on recomposition.
    // It hands the Activity to TrackingManager when one is available, then logs the screen view
    // under the localized screen name.
    LaunchedEffect(Unit) {
        activity?.let { TrackingManager.checkAndShowInterstitial(it) }
        FirebaseSalemAnalytics.getInstance(context).logView(screenName)
    }

    // Show dialog while a message is pending
    pendingMessage?.let { msg ->
        DevotionMessageDialog(
            message = msg,
            onDismiss = { viewModel.dismissMessage(msg.docId) },
        )
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            DevotionsToolbar(
                onMenuClick = onOpenDrawer,
                onDarkModeClick = onToggleDarkMode,
                onFontSizeClick = { showFontControls = !showFontControls },
            )
        },
        floatingActionButton = {
            ZoomFabStack(
                visible = showFontControls,
                canZoomIn = fontSize < FONT_SIZE_MAX,
                canZoomOut = fontSize > FONT_SIZE_MIN,
                onZoomIn = {
                    if (fontSize < FONT_SIZE_MAX) {
                        // Guarded by the same bound as canZoomIn, because the zoom buttons stay
                        // clickable when their colour shows them as unavailable. With STEP 2, an
                        // offset of 6 becomes 8, and further taps do nothing.
                        fontSize += FONT_SIZE_STEP
                        Preferences.saveInteger(context, "font_size", fontSize)
                    }
                },
                onZoomOut = {
                    if (fontSize > FONT_SIZE_MIN) {
                        // Mirrors zoom-in: an offset of 2 becomes 0, and taps at 0 are ignored.
                        fontSize -= FONT_SIZE_STEP
                        Preferences.saveInteger(context, "font_size", fontSize)
                    }
                },
                onClose = { showFontControls = false },
            )
        },
    ) { paddingValues ->
        when (val state = uiState) {
            is DevotionsUiState.Loading -> LoadingContent(paddingValues)
            is DevotionsUiState.Empty -> EmptyContent(
                values = paddingValues,
                family = selectedFontFamily,
                onRetry = { viewModel.loadDevotions() },
            )
            is DevotionsUiState.Error -> ErrorContent(
                values = paddingValues,
                message = state.message,
                family = selectedFontFamily,
                onRetry = { viewModel.loadDevotions() },
            )
            is DevotionsUiState.Success -> {
                // Feed rows are rebuilt only when the item list changes by equality. The labels
                // and weekday names are not keys, so headers keep the words they were built with
                // while the same list is shown.
                val feedRows = remember(state.items) {
                    insertHeaders(state.items, todayStr, yesterdayStr, dayNames)
                }
                // The 80dp of bottom content padding lets the last rows scroll above the floating
                // buttons, which the Scaffold places at the bottom end.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentPadding = PaddingValues(bottom = 80.dp),
                ) {
                    // Rows are keyed through feedKey so that Compose keeps each row's state with
                    // its item when rows move. LazyColumn requires these keys to be unique across
                    // the list.
                    items(
                        count = feedRows.size,
                        key = { feedKey(feedRows[it]) },
                    ) { index ->
                        DevotionsFeedItem(
                            list = feedRows,
                            index = index,
                            family = selectedFontFamily,
                            onDevotionClick = onDevotionClick,
                            onHumorClick = onHumorClick,
                            todayStr = todayStr,
                            yesterdayStr = yesterdayStr,
                            dayNames = dayNames,
                            onTriviaClick = onTriviaClick,
                            fontSize = fontSize,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds a key from a row's kind and date id, such as "devo_0423AM" or "hdr_Today 04/23". Ads are
 * keyed by object identity, so the same AdItem instance keeps its key while a new instance gets a
 * new one. Item kinds not listed fall back to their hashCode as text.
 */
private fun feedKey(row: FeedRow): Any = when (row) {
    is FeedRow.SponsorshipItem -> "Sponsorship"
    is FeedRow.Header -> "hdr_${row.label}"
    is FeedRow.Item -> when (val i = row.item) {
        is DevotionItem -> "devo_${i.devoId}"
        is HumorItem -> "humor_${i.devoId}"
        is TriviaItem -> "trivia_${i.devoId}"
        is AdItem -> "ad_${System.identityHashCode(i)}"
        else -> i.hashCode().toString()
    }
}

/**
 * Shows a message's title and body, treating null as empty text. The OK button and any outside
 * dismissal both call onDismiss, which DevotionsScreen routes to the view model with the message's
 * docId.
 */
@Composable
private fun DevotionMessageDialog(
    message: MessageModel,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("OK")
            }
        },
        title = { Text(message.title ?: "") },
        text = { Text(message.body ?: "") },
    )
}

/**
 * A vertical stack of zoom-in, zoom-out and close buttons that fades in and slides up from below
 * when visible turns true. canZoomIn and canZoomOut only pick the container colour and leave the
 * buttons enabled, so the callbacks must enforce the bounds themselves.
 */
@Composable
fun ZoomFabStack(
    visible: Boolean,
    canZoomIn: Boolean,
    canZoomOut: Boolean,
    onZoomIn: () -> Unit,
    onZoomOut: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn() + slideInVertically { it },
        exit = fadeOut() + slideOutVertically { it },
    ) {
        Column(horizontalAlignment = Alignment.End) {
            val zoomInTint = if (canZoomIn) devotion_primary else devotion_text_secondary
            FloatingActionButton(
                onClick = onZoomIn,
                modifier = Modifier.size(56.dp),
                containerColor = zoomInTint,
                elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 4.dp),
            ) {
                ZoomInIcon()
            }
            Spacer(modifier = Modifier.height(8.dp))
            val zoomOutTint = if (canZoomOut) devotion_primary else devotion_text_secondary
            FloatingActionButton(
                onClick = onZoomOut,
                modifier = Modifier.size(56.dp),
                containerColor = zoomOutTint,
                elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 4.dp),
            ) {
                ZoomOutIcon()
            }
            Spacer(modifier = Modifier.height(8.dp))
            SmallFloatingActionButton(
                onClick = onClose,
                containerColor = Color(0xFFCC0000),
                elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 4.dp),
            ) {
                CloseIcon()
            }
        }
    }
}

/**
 * The menu glyph for the toolbar's navigation button, labelled with the devotions title for
 * accessibility services.
 */
@Composable
private fun MenuIcon() {
    Icon(
        imageVector = Icons.Default.Menu,
        contentDescription = stringResource(R.string.devotions),
        tint = Color.White
    )
}

/**
 * The glyph for the zoom stack's close button.
 */
@Composable
private fun CloseIcon() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close zoom",
        tint = Color.White
    )
}

/**
 * The glyph for the toolbar's font-size button. It has no content description.
 */
@Composable
private fun FontSizeIcon() {
    Icon(
        imageVector = Icons.Default.FormatSize,
        contentDescription = null,
        tint = Color.White
    )
}

@Composable
private fun ZoomInIcon() {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Zoom in",
        tint = Color.White
    )
}

@Composable
private fun ZoomOutIcon() {
    Icon(
        imageVector = Icons.Default.Remove,
        contentDescription = "Zoom out",
        tint = Color.White
    )
}

/**
 * TopAppBar with menu, dark mode and font size buttons.
 */
@Composable
fun DevotionsToolbar(
    onMenuClick: () -> Unit,
    onDarkModeClick: () -> Unit,
    onFontSizeClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val selectedFontFamily = rememberSelectedFontFamily()
    // This flag is read on each composition. The icon shows the mode a tap switches to: a sun
    // while dark mode is on, and a moon otherwise.
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    TopAppBar(
        title = {
            Text(
                text = stringResource(R.string.devotions),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = selectedFontFamily,
            )
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onMenuClick) {
                MenuIcon()
            }
        },
        actions = {
            IconButton(onClick = onDarkModeClick) {
                Icon(
                    imageVector = if (isDark) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                    contentDescription = if (isDark) "Switch to Light Mode" else "Switch to Dark Mode",
                    tint = Color.White,
                )
            }
            IconButton(onClick = onFontSizeClick) {
                FontSizeIcon()
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = devotion_primary),
    )
}

/**
 * Date section header: first word in bold, the rest in light weight.
 */
@Composable
fun DateSectionHeader(
    label: String,
    modifier: Modifier = Modifier,
    fontFamily: FontFamily = FontFamily.Default,
) {
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    // Splits at the first space only: "Today 04/23" gives "Today" and "04/23". A label with no
    // space, such as the raw "0423" fallback, is drawn whole in bold, and the spacer and second
    // text are skipped.
    val parts = label.split(" ", limit = 2)
    val todayPart = parts.getOrElse(0) { label }
    val datePart = parts.getOrElse(1) { "" }
    Box(
        modifier = modifier.background(
            if (isDark) devotion_title_gray else devotion_title_gray_light
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = todayPart,
                color = if (isDark) devotion_text_primary else devotion_text_primary_light,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
            )
            if (datePart.isNotBlank()) {
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = datePart,
                    color = if (isDark) devotion_text_secondary else devotion_text_secondary_light,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = fontFamily,
                )
            }
        }
    }
}

/**
 * Devotion row: today's PM devotion shows a placeholder message before 6 pm.
 */
@Composable
fun DevotionRow(
    item: DevotionItem,
    modifier: Modifier = Modifier,
    fontFamily: FontFamily = FontFamily.Default,
    fontSizeOffset: Int = 0,
    onClick: () -> Unit,
) {
    // Logs once on every composition of a row.
    Log.d("DevotionRow", "Rendering devotion row for ${item.devoId}")
    // The placeholder applies only to an id that isPmDevotion accepts and whose month and day are
    // today's. Every other row shows its own title and is enabled.
    val (title, showScripture) = if (isPmDevotion(item.devoId) && isTodayDevotion(item.devoId)) {
        // The hour is read in 24-hour form when the row composes. At 17:59 the row shows the early
        // and patience texts, disabled; from 18:00 it shows the title on its next composition.
        val currentHour = SimpleDateFormat("HH", Locale.US).format(Calendar.getInstance().time).toInt()
        if (currentHour < 18) {
            Pair(stringResource(R.string.early) + "\n" + stringResource(R.string.patience), false)
        } else {
            Pair(item.title, true)
        }
    } else {
        Pair(item.title, true)
    }
    // isEnabled carries showScripture, so the placeholder row reaches DevotionItemRow as disabled.
    DevotionItemRow(
        badgeText = devotionBadgeLabel(item.devoId).normalizeWhitespace(),
        title = title.normalizeWhitespace(),
        fontFamily = fontFamily,
        onClick = onClick,
        modifier = modifier,
        fontSizeOffset = fontSizeOffset,
        isEnabled = showScripture,
    )
}

/**
 * Humor row using shared DevotionItemRow layout.
 */
@Composable
fun HumorRow(
    item: HumorItem,
    modifier: Modifier = Modifier,
    fontFamily: FontFamily = FontFamily.Default,
    fontSizeOffset: Int = 0,
    onClick: () -> Unit,
) {
    // The badge text is a fixed string resource and the item's own title is shown. isEnabled is
    // left to DevotionItemRow's default.
    DevotionItemRow(
        badgeText = stringResource(R.string.humoricon),
        title = item.title,
        fontFamily = fontFamily,
        onClick = onClick,
        modifier = modifier,
        fontSizeOffset = fontSizeOffset,
    )
}

/**
 * Trivia row using shared DevotionItemRow layout.
 */
@Composable
fun TriviaRow(
    item: TriviaItem,
    title: String,
    modifier: Modifier = Modifier,
    fontFamily: FontFamily = FontFamily.Default,
    fontSizeOffset: Int = 0,
    onClick: () -> Unit,
) {
    // Unlike HumorRow, the title comes from the caller rather than from the item, so the same
    // TriviaItem can be shown under a different label.
    DevotionItemRow(
        badgeText = stringResource(R.string.triviaicon),
        title = title,
        fontFamily = fontFamily,
        onClick = onClick,
        modifier = modifier,
        fontSizeOffset = fontSizeOffset,
    )
}

/**
 * Ad row: medium rectangle ad via AdMediumRectangleView.
 */
@Composable
fun AdRow(modifier: Modifier = Modifier) {
    // Padding is applied after fillMaxWidth, so the ad is inset 16dp on each side with 24dp above
    // and below.
    AdMediumRectangleView(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 24.dp),
    )
}

@Composable
private fun LoadingContent(
    values: PaddingValues,
    modifier: Modifier = Modifier,
) {
    // Applying the Scaffold padding centres the spinner in the area below the top bar.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(values),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = devotion_primary)
    }
}

/**
 * Shown for the Empty state: a fixed no-results text and a retry button whose callback reloads
 * through the view model in DevotionsScreen.
 */
@Composable
private fun EmptyContent(
    values: PaddingValues,
    family: FontFamily,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(values),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                stringResource(R.string.no_results),
                color = if (isDark) devotion_text_secondary else devotion_text_secondary_light,
                fontFamily = family,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(containerColor = devotion_primary),
            ) {
                Text(stringResource(R.string.btn_retry), color = Color.White, fontFamily = family)
            }
        }
    }
}

/**
 * Same layout as EmptyContent, except that the text is the message carried by the Error state.
 */
@Composable
private fun ErrorContent(
    values: PaddingValues,
    message: String,
    family: FontFamily,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(values),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                message,
                color = if (isDark) devotion_text_secondary else devotion_text_secondary_light,
                fontFamily = family,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(containerColor = devotion_primary),
            ) {
                Text(stringResource(R.string.btn_retry), color = Color.White, fontFamily = family)
            }
        }
    }
}

/**
 * A design-time preview that takes no view model and uses no-op callbacks.
 */
@Preview
@Composable
private fun PreviewToolbar() {
    DevotionsToolbar(onMenuClick = {}, onDarkModeClick = {}, onFontSizeClick = {})
}

@Preview
@Composable
private fun PreviewDateHeader() {
    DateSectionHeader(label = "Today 04/23")
}

@Preview
@Composable
private fun PreviewDevotionRow() {
    // Uses the sample id "0423AM", so the row goes through isPmDevotion and isTodayDevotion as a
    // feed row would.
    DevotionRow(
        item = DevotionItem(
            devoId = "0423AM",
            title = "What is in your heart?",
            devotion = DevotionModel(
                "", null, null, "", "", 0L, "0423AM", "", null, null, null,
                "What is in your heart?",
            ),
        ),
        fontFamily = FontFamily.Default,
        onClick = {},
    )
}

@Preview
@Composable
private fun PreviewHumorRow() {
    HumorRow(
        item = HumorItem(title = "Bible Humor", devoId = "0423AM", 1),
        fontFamily = FontFamily.Default,
        onClick = {},
    )
}

@Preview
@Composable
private fun PreviewTriviaRow() {
    TriviaRow(
        item = TriviaItem(title = "Today's Trivia", devoId = "0423AM", 1),
        title = "Today's Trivia",
        fontFamily = FontFamily.Default,
        onClick = {},
    )
}

@Preview
@Composable
private fun PreviewAdRow() {
    AdRow()
}

@Preview
@Composable
private fun PreviewFeedSection() {
    // Reads the theme flag once to pick the background, then stacks the toolbar, a header and one
    // row of each kind as the feed would show them, without the sponsorship row.
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    val family = FontFamily.Default
    Column(
        modifier = Modifier.background(
            if (isDark) devotion_background_dark else devotion_background_light
        ),
        horizontalAlignment = Alignment.Start,
    ) {
        DevotionsToolbar(onMenuClick = {}, onDarkModeClick = {}, onFontSizeClick = {})
        DateSectionHeader(label = "Today 04/23", fontFamily = family)
        DevotionRow(
            item = DevotionItem(
                devoId = "0423AM",
                title = "What is in your heart?",
                devotion = DevotionModel(
                    "", null, null, "", "", 0L, "0423AM", "", null, null, null,
                    "What is in your heart?",
                ),
            ),
            fontFamily = family,
            onClick = {},
        )
        TriviaRow(
            item = TriviaItem(title = "Today's Trivia", devoId = "0423AM", 1),
            title = "Today's Trivia",
            fontFamily = family,
            onClick = {},
        )
        HumorRow(
            item = HumorItem(title = "Bible Humor", devoId = "0423AM", 1),
            fontFamily = family,
            onClick = {},
        )
        AdRow()
    }
}
