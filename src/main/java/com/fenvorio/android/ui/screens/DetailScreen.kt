/*
 * Shows a single devotion with its scripture, reflection, ads, comment box and comments, together
 * with a top bar, a bottom bar and font-size buttons. DetailScreen takes its state from two view
 * models: the selected devotion as a flow from DevotionsScreenViewModel, and the user, likes,
 * bookmark and comments from DevotionsViewModel, some as flows and some as LiveData. Three
 * LaunchedEffects start the loads, and each tap goes back to DevotionsViewModel, whose updated
 * values recompose the screen. The smaller composables hold no state; they take text, a font
 * family and a size offset that they add to their own base sizes.
 */
package com.fenvorio.android.ui.screens

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.DevotionCommentModel
import com.fenvorio.android.firestore.models.DevotionModel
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
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.viewModels.DevotionsScreenViewModel

/**
 * Reads one devotion: the one chosen through [DevotionsScreenViewModel.selectDevotion] (from the
 * loaded feed, else fetched by key). Likes, comments and the bookmark go through
 * [DevotionsViewModel] and need a signed-in user; a signed-out user is sent to onLoginClick.
 * The font size offset is the shared "font_size" preference, 0 to 8 in steps of 2.
 */
@Composable
fun DetailScreen(
    devoId: String,
    viewModel: DevotionsScreenViewModel,
    onBack: () -> Unit,
    onLoginClick: () -> Unit,
    devotionsViewModel: DevotionsViewModel = viewModel(
        factory = DevotionsViewModelFactory(LocalContext.current.applicationContext as App)
    ),
) {
    // Used to read and save the font preference and to launch the share chooser.
    val context = LocalContext.current
    // Null until selectDevotion has produced a devotion; while it is null the body shows only a
    // spinner.
    val devotion by viewModel.selectedDevotion.collectAsState()
    val currentUser by devotionsViewModel.currentUser.collectAsState()
    // observeAsState uses these initial values until each LiveData first emits: zero likes, not
    // liked, not bookmarked and no comments.
    val likesCount by devotionsViewModel.devotionLikesCount.observeAsState(0)
    val isLiked by devotionsViewModel.didUserLikeDevotion.observeAsState(false)
    val isBookmarked by devotionsViewModel.didUserBookmarkDevotion.observeAsState(false)
    val comments by devotionsViewModel.devotionComments.observeAsState(emptyList())
    val family = rememberSelectedFontFamily()
    // Read here because stringResource works only during composition and cannot be called inside
    // the share click handler.
    val playStoreUrl = stringResource(R.string.play_store_url)
    // rememberSaveable keeps the draft comment, the font offset and the controls' visibility
    // across configuration changes such as rotation.
    var commentText by rememberSaveable { mutableStateOf("") }
    // Starts from the stored preference; the zoom handlers write each change back, so the offset
    // carries over to other screens that read it.
    var fontSize by rememberSaveable { mutableIntStateOf(Preferences.getInteger(context, "font_size")) }
    var showFontControls by rememberSaveable { mutableStateOf(false) }
    // Null while nobody is signed in: every like, comment and bookmark then asks for a login.
    val user = currentUser?.takeIf { it.isLoggedIn() }

    // Restarts whenever devoId changes, so opening another devotion selects it and reloads its
    // comments; recomposition alone does not rerun it.
    LaunchedEffect(devoId) {
        viewModel.selectDevotion(devoId)
        devotionsViewModel.loadComments(devoId)
    }
    // Keyed on the user's document id as well: while signed out it runs with a null id and does
    // nothing, then runs again once a user signs in and loads that user's like and bookmark state.
    LaunchedEffect(devoId, user?.userDocId) {
        user?.let {
            devotionsViewModel.loadLike(devoId, it.userDocId)
            devotionsViewModel.loadBookmark(devoId, it.userDocId)
        }
    }
    // The count is a one-shot query, so it is read again each time the user's like changes.
    LaunchedEffect(devoId, isLiked) {
        devotionsViewModel.loadDevotionLikesCount(devoId)
    }

    // The bookmark tap asks for a login when signed out and is ignored until the devotion has
    // loaded, because addOrRemoveBookmark needs the model; the like tap needs only the two ids, so
    // it works even before the devotion loads.
    Scaffold(
        topBar = {
            DetailTopBar(
                onBackClick = onBack,
                onFontSizeClick = { showFontControls = !showFontControls },
                caviarFamily = family
            )
        },
        bottomBar = {
            DetailBottomBar(
                likesCount,
                // No audio source exists for a devotion, so the player stays idle.
                isAudioPlaying = false,
                isAudioLoading = false,
                onPlayClick = {},
                onBookmarkClick = {
                    val d = devotion
                    if (user == null) onLoginClick()
                    else if (d != null) devotionsViewModel.addOrRemoveBookmark(devoId, user.userDocId, d)
                },
                onShareClick = {
                    devotion?.let { d ->
                        val shareText = "${d.title}\n\n${DevotionModel.getBibleVerse(d) ?: d.contentOne}\n${d.link}" +
                            "\n\n${d.contentTwo}\n\n${d.contentThree}\n\nDownload:\n$playStoreUrl"
                        // The shared text is the title, a blank line, the scripture and then its
                        // reference on the next line, followed by the two body parts and the store
                        // link, each after a blank line.
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, shareText)
                        }
                        // A null chooser title leaves the system's default share sheet; if the
                        // devotion has not loaded, the share tap does nothing.
                        context.startActivity(Intent.createChooser(intent, null))
                    }
                },
                isLiked = isLiked,
                isBookmarked = isBookmarked,
                onLikeClick = {
                    if (user == null) onLoginClick() else devotionsViewModel.addOrRemoveLike(devoId, user.userDocId)
                }
            )
        },
        floatingActionButton = {
            ZoomFabStack(
                visible = showFontControls,
                canZoomIn = fontSize < 8,
                canZoomOut = fontSize > 0,
                onZoomIn = {
                    if (fontSize < 8) {
                        // The offset moves in steps of 2 from 0 to 8, and this guard repeats
                        // canZoomIn so a tap cannot push it past 8. For example, 4 becomes 6,
                        // which makes the title 30sp and the body text 22sp.
                        fontSize += 2
                        // Saved at once, so the next reader of "font_size" gets the new offset.
                        Preferences.saveInteger(context, "font_size", fontSize)
                    }
                },
                onZoomOut = {
                    if (fontSize > 0) {
                        // Mirrors zoom in: 2 becomes 0, and canZoomOut then turns false.
                        fontSize -= 2
                        Preferences.saveInteger(context, "font_size", fontSize)
                    }
                },
                onClose = { showFontControls = false },
            )
        }
    ) { padding ->
        val d = devotion
        // Nothing below is built until the devotion exists, so the list never shows a half-filled
        // devotion.
        if (d == null) {
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Leaves only the body lambda; the top and bottom bars stay on screen while loading.
            return@Scaffold
        }
        // A signed-out user (null) is not unlimited and sees the ads.
        val isUnlimited = currentUser?.isUnlimited ?: false
        // Item order: title, scripture, medium rectangle ad, body, banner ad, divider, comment
        // box, then the comments; the two ad items are left out for unlimited users.
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Every text section gets the same fontSize offset, so one zoom step enlarges them all
            // together.
            item { DetailHeaderSection(title = d.title, caviarFamily = family, fontSizeOffset = fontSize) }
            item {
                // The scripture follows the Bible version setting; a version the devotion lacks
                // falls back to its default text.
                DetailScriptureCard(
                    title = d.title,
                    contentOne = DevotionModel.getBibleVerse(d) ?: d.contentOne,
                    link = d.link,
                    caviarFamily = family,
                    fontSizeOffset = fontSize
                )
            }
            if (!isUnlimited) item(content = ComposableSingletons.mediumRectangleAdItem)
            item {
                DetailBodyContent(
                    contentTwo = d.contentTwo,
                    contentThree = d.contentThree,
                    caviarFamily = family,
                    fontSizeOffset = fontSize
                )
            }
            if (!isUnlimited) item(content = ComposableSingletons.bannerAdItem)
            item(content = ComposableSingletons.dividerItem)
            item {
                DetailAddComment(
                    commentText = commentText,
                    onCommentTextChange = { commentText = it },
                    onSubmitClick = {
                        // An empty comment is not sent.
                        if (commentText.isNotBlank()) {
                            // Login is asked for only once a non-blank comment has been typed, and
                            // this branch does not clear the draft.
                            if (user == null) {
                                onLoginClick()
                            } else {
                                // createdAt is the current epoch time in milliseconds as text; the
                                // username joins the non-null name parts, so first name Ann with a
                                // null last name gives Ann, and two nulls give an empty name.
                                devotionsViewModel.addComment(
                                    DevotionCommentModel(
                                        content = commentText.trim(),
                                        createdAt = System.currentTimeMillis().toString(),
                                        devoId = devoId,
                                        userId = user.userDocId,
                                        username = listOfNotNull(user.firstName, user.lastName).joinToString(" ")
                                    )
                                )
                                // Cleared right after addComment is called, without waiting for
                                // the send to finish.
                                commentText = ""
                            }
                        }
                    },
                    caviarFamily = family
                )
            }
            // A banner follows every tenth comment unless the user is unlimited.
            val commentItem = DetailContentItemsIndexedItem(comments, family, fontSize, isUnlimited)
            // Keys pair each index with its createdAt, so the preview comments get comment_0_1 and
            // comment_1_2, and two comments with the same createdAt still get distinct keys.
            items(
                comments.size,
                DetailContentItemsIndexedKey({ index, comment -> "comment_${index}_${comment.createdAt}" }, comments),
                DetailContentItemsIndexedType(comments)
            ) { index -> commentItem(this, index) }
        }
    }
}

@Composable
fun DetailTopBar(onBackClick: () -> Unit, onFontSizeClick: () -> Unit, caviarFamily: FontFamily) {
    // White title on the primary colour, with the back arrow at the start and the font-size action
    // at the end.
    TopAppBar(
        title = {
            Text(
                text = stringResource(R.string.devotions),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = caviarFamily
            )
        },
        navigationIcon = {
            IconButton(onClick = onBackClick, content = ComposableSingletons.backIcon)
        },
        actions = {
            IconButton(onClick = onFontSizeClick, content = ComposableSingletons.fontSizeIcon)
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = devotion_primary)
    )
}

/**
 * Play, like with its count, bookmark and share. The play button shows a spinner while the audio
 * loads and a pause icon while it plays.
 */
@Composable
fun DetailBottomBar(
    likesCount: Int,
    isAudioPlaying: Boolean,
    isAudioLoading: Boolean,
    onPlayClick: () -> Unit,
    onBookmarkClick: () -> Unit,
    onShareClick: () -> Unit,
    isLiked: Boolean = false,
    isBookmarked: Boolean = false,
    onLikeClick: () -> Unit = {},
) {
    // Play sits at the start; the weighted spacer pushes like, count, bookmark and share to the
    // end.
    BottomAppBar(containerColor = devotion_primary) {
        // Disabled while loading, so taps are ignored while the spinner shows.
        IconButton(onClick = onPlayClick, enabled = !isAudioLoading) {
            if (isAudioLoading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                // Pause shows while the audio plays; DetailScreen always passes false, so there it
                // shows the play arrow.
                Icon(
                    imageVector = if (isAudioPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = if (isAudioPlaying) "Pause" else "Play",
                    tint = Color.White
                )
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        // The like and bookmark icons switch between filled and outline forms following isLiked
        // and isBookmarked.
        IconButton(onClick = onLikeClick) {
            Icon(
                imageVector = if (isLiked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                contentDescription = "Like",
                tint = Color.White
            )
        }
        // The count is plain integer text between the like and bookmark buttons.
        Text(text = likesCount.toString(), color = Color.White, fontSize = 16.sp)
        IconButton(onClick = onBookmarkClick) {
            Icon(
                imageVector = if (isBookmarked) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                contentDescription = "Bookmark",
                tint = Color.White
            )
        }
        IconButton(onClick = onShareClick) {
            Icon(Icons.Filled.Share, contentDescription = "Share", tint = Color.White)
        }
    }
}

@Composable
fun DetailHeaderSection(title: String, caviarFamily: FontFamily, fontSizeOffset: Int = 0) {
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    // The title is 24sp plus the offset, so 24 to 32sp for offsets 0 to 8.
    Text(
        text = title,
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 12.dp),
        color = if (isDark) devotion_text_primary else devotion_text_primary_light,
        fontSize = (24 + fontSizeOffset).sp,
        fontWeight = FontWeight.Bold,
        fontFamily = caviarFamily
    )
}

/**
 * The scripture text with its reference (the link, or the title when there is none) below it.
 */
@Composable
fun DetailScriptureCard(title: String, contentOne: String, link: String, caviarFamily: FontFamily, fontSizeOffset: Int = 0) {
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    // The card is gray in dark mode and uses the light surface variant otherwise.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors(containerColor = if (isDark) devotion_gray else devotion_surface_variant_light)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Scripture is italic at 17sp plus the offset.
            Text(
                text = contentOne,
                color = if (isDark) devotion_text_primary else devotion_text_primary_light,
                fontSize = (17 + fontSizeOffset).sp,
                fontStyle = FontStyle.Italic,
                fontFamily = caviarFamily
            )
            // ifBlank also treats a link made only of spaces as missing: the sample devotion shows
            // Psalm 31:24, while an empty link would show its title, Take heart.
            Text(
                text = link.ifBlank { title },
                modifier = Modifier.fillMaxWidth(),
                color = devotion_primary,
                fontSize = (15 + fontSizeOffset).sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = caviarFamily,
                textAlign = TextAlign.End
            )
        }
    }
}

@Composable
fun DetailBodyContent(contentTwo: String, contentThree: String, caviarFamily: FontFamily, fontSizeOffset: Int = 0) {
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    val color = if (isDark) devotion_text_primary else devotion_text_primary_light
    // Both body parts use 16sp plus the offset and the same dark-mode-aware colour, 16dp apart.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(text = contentTwo, color = color, fontSize = (16 + fontSizeOffset).sp, fontFamily = caviarFamily)
        Text(text = contentThree, color = color, fontSize = (16 + fontSizeOffset).sp, fontFamily = caviarFamily)
    }
}

/**
 * The devotion alone, without likes, comments or ads; onChangeColor is the top bar's font button.
 */
@Composable
fun DetailScreenContent(devotion: DevotionModel, onBackClick: () -> Unit, onChangeColor: () -> Unit) {
    val family = rememberSelectedFontFamily()
    Column(modifier = Modifier.fillMaxSize()) {
        DetailTopBar(onBackClick = onBackClick, onFontSizeClick = onChangeColor, caviarFamily = family)
        // A plain scrolling Column, so all three sections are composed at once rather than lazily.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            DetailHeaderSection(title = devotion.title, caviarFamily = family)
            // Reads contentOne directly, so the Bible version setting does not apply here, and
            // fontSizeOffset stays at its default of 0.
            DetailScriptureCard(
                title = devotion.title,
                contentOne = devotion.contentOne,
                link = devotion.link,
                caviarFamily = family
            )
            DetailBodyContent(contentTwo = devotion.contentTwo, contentThree = devotion.contentThree, caviarFamily = family)
        }
    }
}

@Composable
fun DetailAddComment(
    commentText: String,
    onCommentTextChange: (String) -> Unit,
    onSubmitClick: () -> Unit,
    caviarFamily: FontFamily,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the field whatever row width is left after the 8dp spacer and the 40dp
        // send button.
        OutlinedTextField(
            value = commentText,
            onValueChange = onCommentTextChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text("Add a comment", fontFamily = caviarFamily) },
            textStyle = androidx.compose.ui.text.TextStyle(fontFamily = caviarFamily),
        )
        Spacer(modifier = Modifier.width(8.dp))
        // A 40dp primary-coloured circle that calls onSubmitClick whatever the text is, leaving
        // the blank check to the caller.
        IconButton(
            onClick = onSubmitClick,
            modifier = Modifier.size(40.dp).background(devotion_primary, CircleShape),
            content = ComposableSingletons.sendIcon
        )
    }
}

@Composable
fun CommentRow(comment: DevotionCommentModel, caviarFamily: FontFamily, fontSizeOffset: Int = 0) {
    val isDark = DevotionThemeSettings.isDarkThemeEnabled
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        // The name is 13sp plus the offset and the comment 15sp plus the offset, so an offset of 8
        // gives 21sp and 23sp.
        Text(
            text = comment.username,
            color = if (isDark) devotion_text_secondary else devotion_text_secondary_light,
            fontSize = (13 + fontSizeOffset).sp,
            fontWeight = FontWeight.Bold,
            fontFamily = caviarFamily
        )
        Text(
            text = comment.content,
            color = if (isDark) devotion_text_primary else devotion_text_primary_light,
            fontSize = (15 + fontSizeOffset).sp,
            fontFamily = caviarFamily
        )
    }
}

/**
 * Sample devotion whose KJV and NIV texts are null, so contentOne is its only scripture; its
 * createdAt is 0.
 */
internal val previewDevotion = DevotionModel(
    contentOne = "Be strong and take heart, all you who hope in the Lord.",
    contentOneKJV = null,
    contentOneNIV = null,
    contentTwo = "Hope is not wishful thinking; it rests on the One who keeps His promises.",
    contentThree = "Lord, give me courage to wait on You today. Amen.",
    createdAt = 0L,
    devoID = "0525AMEN",
    link = "Psalm 31:24",
    objectId = null,
    scriptureURL = null,
    searchText = null,
    title = "Take heart"
)

/**
 * Two comments on that devotion from different users, so each row shows a different name above its
 * text.
 */
internal val previewComments = listOf(
    DevotionCommentModel(content = "Just what I needed today.", createdAt = "1", devoId = "0525AMEN", userId = "u1", username = "Ann Lee"),
    DevotionCommentModel(content = "Amen!", createdAt = "2", devoId = "0525AMEN", userId = "u2", username = "Ben Cho"),
)
