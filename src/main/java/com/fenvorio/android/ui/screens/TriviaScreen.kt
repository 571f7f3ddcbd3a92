/*
 * Shows one trivia question for a given day and lets the user pick an answer once, then reveals
 * whether it was right. The view model loads the item by day and exposes it as observable state,
 * while the chosen answer and the reveal flag live in this screen's remembered state.
 * TriviaContent lays out the question, the answer cards, the feedback and the ad, and reports taps
 * back up through a callback. TriviaAnswer picks each card's colour from its index, the 1-based
 * correct number, the selection and the reveal flag. Selections are 0-based indices, while the
 * correct field is compared as 1-based throughout.
 */
package com.fenvorio.android.ui.screens

import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.TriviaModel
import com.fenvorio.android.firestore.viewmodels.TriviaViewModel
import com.fenvorio.android.firestore.viewmodels.TriviaViewModelFactory
import com.fenvorio.android.theme.devotion_gray
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.ui.components.AdMediumRectangleView
import com.fenvorio.android.util.TrackingManager
import com.google.firebase.Timestamp
import com.dorrerex.analytics.FirebaseSalemAnalytics

/**
 * Displays a single trivia question with its answer options, reveals the correct
 * answer with a coloured highlight after the user taps, and shows an optional
 * reference.
 *
 * Interactions:
 * - Tap an answer to lock in, compare to the correct answer, and reveal the result.
 * - Share button in the top bar shares the question, the correct answer and the
 *   download link via the system share sheet.
 * - A medium-rectangle ad is shown at the bottom for users without unlimited access.
 *
 * Data is loaded via [TriviaViewModel] keyed on [day].
 *
 * Interstitial checks and analytics logging both happen in a single [LaunchedEffect].
 *
 * @param day identifies which trivia item to load.
 * @param onBack invoked when the user taps the back arrow.
 * @param triviaViewModel ViewModel that fetches and holds the current trivia item.
 */
@Composable
fun TriviaScreen(
    day: Int,
    onBack: () -> Unit,
    triviaViewModel: TriviaViewModel = viewModel(
        factory = TriviaViewModelFactory(LocalContext.current.applicationContext as App)
    )
) {
    // The play store URL is resolved here, at composition, because the share click handler runs
    // outside composition and cannot call stringResource itself.
    val context = LocalContext.current
    val playStoreUrl = stringResource(R.string.play_store_url)
    val trivia by triviaViewModel.triviaItem.observeAsState()
    // -1 means no answer chosen yet; valid selections are 0..3, matching positions in
    // TriviaContent's answers list. Both flags use remember, so they survive recomposition but are
    // not saved through rememberSaveable.
    var selectedAnswer by remember { mutableStateOf(-1) }
    var showAnswer by remember { mutableStateOf(false) }
    val family = rememberSelectedFontFamily()
    // Observe current user to gate ads for unlimited subscribers.
    val currentUser by triviaViewModel.currentUser.collectAsState()

    // Keyed on day, so opening a different day clears the previous pick and reveal before
    // requesting the new item; without the reset, the new question would appear already answered.
    LaunchedEffect(day) {
        selectedAnswer = -1
        showAnswer = false
        triviaViewModel.loadTriviaByDay(day)
    }
    val analyticsScreenName = stringResource(R.string.analytics_screen_trivia_detail)
    val activity = LocalActivity.current
    // Keyed on Unit, so the interstitial check and the view log run once when the screen enters
    // composition and not again when day changes. If no activity is available, the interstitial is
    // skipped but the view is still logged.
    LaunchedEffect(Unit) {
        activity?.let { TrackingManager.checkAndShowInterstitial(it) }
        FirebaseSalemAnalytics.getInstance(context).logView(analyticsScreenName)
    }

    // The share action and the content both wait on trivia; until the item arrives, the top bar
    // has no share button and the body shows a spinner.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(R.string.trivia),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = family
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = Color.White
                        )
                    }
                },
                actions = {
                    trivia?.let { trivia ->
                        IconButton(onClick = {
                            val shareText = buildString {
                                // Builds plain text in this order: question, blank line, correct
                                // answer string, blank line, then "Download:" and the store URL on
                                // the next line.
                                appendLine(trivia.question)
                                appendLine()
                                appendLine(trivia.correctAnswerStr)
                                appendLine()
                                append("Download:")
                                appendLine()
                                append(playStoreUrl)
                            }
                            val intent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, shareText)
                            }
                            context.startActivity(Intent.createChooser(intent, null))
                        }) {
                            Icon(
                                imageVector = Icons.Default.Share,
                                contentDescription = "share",
                                tint = Color.White
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = devotion_primary)
            )
        }
    ) { contentPadding ->
        trivia?.let {
            // isUnlimited falls back to false while the user is still null, so the ad is shown
            // until a user with unlimited access is observed.
            TriviaContent(
                trivia = it,
                padding = contentPadding,
                selectedAnswer = selectedAnswer,
                showAnswer = showAnswer,
                isUnlimited = currentUser?.isUnlimited ?: false,
                fontFamily = family,
                onAnswerSelected = { answer ->
                    selectedAnswer = answer
                    showAnswer = true
                }
            )
        } ?: run {
            // Shown whenever trivia is null, both before the first load and if the view model
            // never posts an item.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Holds no state of its own: it renders from the given selection and reveal flag and passes taps
 * to onAnswerSelected, so the caller owns the answer state.
 */
@Composable
internal fun TriviaContent(
    trivia: TriviaModel,
    padding: PaddingValues,
    selectedAnswer: Int,
    showAnswer: Boolean,
    isUnlimited: Boolean,
    fontFamily: FontFamily,
    onAnswerSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Position in this list is the answer index; answer1 is index 0 and matches correct = 1, up to
    // answer4 at index 3 matching correct = 4.
    val answers = listOf(
        trivia.answer1,
        trivia.answer2,
        trivia.answer3,
        trivia.answer4
    )
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(padding)
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Question
        Text(
            text = trivia.question,
            fontWeight = FontWeight.SemiBold,
            fontFamily = fontFamily,
            style = MaterialTheme.typography.titleLarge
        )

        HorizontalDivider(
            thickness = 0.5.dp,
            color = devotion_primary.copy(alpha = 0.3f)
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Blank answers are skipped without renumbering, so indices still line up with the correct
        // field; for example, if answer3 is blank, cards appear for indices 0, 1 and 3 only.
        answers.forEachIndexed { index, answer ->
            if (answer.isBlank()) return@forEachIndexed
            TriviaAnswer(
                answer = answer,
                index = index,
                correct = trivia.correct,
                selectedAnswer = selectedAnswer,
                showAnswer = showAnswer,
                onSelect = { onAnswerSelected(index) },
                fontFamily = fontFamily
            )
        }

        // The feedback block animates in when showAnswer turns true, which happens in the same
        // callback that records the selection.
        AnimatedVisibility(visible = showAnswer) {
            Column {
                Spacer(modifier = Modifier.height(8.dp))
                // Converts the 0-based selection to 1-based before comparing; with correct = 2,
                // tapping the second card (index 1) gives 1 + 1 = 2 and shows the correct message.
                val feedback = if (selectedAnswer + 1 == trivia.correct) {
                    "✅ Correct!"
                } else {
                    // getOrNull keeps a correct value outside 1..4 from throwing; correct = 0
                    // looks up index -1, gets null, and the message ends with empty text.
                    val correctText = answers.getOrNull(trivia.correct - 1) ?: ""
                    "❌ Incorrect – the answer was: $correctText"
                }

                Text(
                    text = feedback,
                    modifier = Modifier.fillMaxWidth(),
                    fontFamily = fontFamily,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge
                )

                // The reference line and its spacer appear only when the reference has
                // non-whitespace text.
                if (trivia.reference.isNotBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = trivia.reference,
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.secondary,
                        fontFamily = fontFamily,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }
        }

        // The ad sits after the feedback inside the scrolling column, so it moves down when the
        // answer is revealed.
        if (!isUnlimited) {
            Spacer(modifier = Modifier.height(8.dp))
            AdMediumRectangleView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            )
        }
    }
}

/**
 * Renders one tappable answer card whose colour reflects its state before and after the reveal;
 * tapping calls onSelect only while the answer is still hidden.
 */
@Composable
fun TriviaAnswer(
    answer: String,
    index: Int,
    correct: Int,
    selectedAnswer: Int,
    showAnswer: Boolean,
    onSelect: () -> Unit,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier
) {
    // index is 0-based and correct is 1-based, so the card at index 1 is the correct one when
    // correct = 2.
    val isCorrect = (index + 1) == correct
    // The branches are checked in order. Before the reveal, correctness is ignored so the answer
    // does not leak. After the reveal, isCorrect is tested before the selection, so a correctly
    // chosen card gets the primary colour and not the error colour.
    val containerColor = when {
        !showAnswer -> {
            // Before answering: highlight selected, normal for others
            if (selectedAnswer == index) devotion_gray else MaterialTheme.colorScheme.surfaceVariant
        }
        isCorrect -> {
            // After answering: correct answer is always highlighted
            devotion_primary
        }
        selectedAnswer == index -> {
            // After answering: wrong answer selected uses the error colour
            MaterialTheme.colorScheme.errorContainer
        }
        else -> {
            // After answering: neutral for other incorrect options
            MaterialTheme.colorScheme.surfaceVariant
        }
    }

    // Once showAnswer is true, taps return early, so the first choice is final and onSelect cannot
    // change the selection.
    Card(
        onClick = {
            if (showAnswer) return@Card
            onSelect()
        },
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        // White text is used only on the revealed correct card, which uses the primary colour as
        // its background; every other state uses the on-surface-variant colour.
        Text(
            text = answer,
            modifier = Modifier.padding(16.dp),
            color = if (showAnswer && isCorrect) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
            fontFamily = fontFamily,
            style = MaterialTheme.typography.titleLarge
        )

    }
}

// ── Trivia answer container colors ──────────────────────────────────────────

@Preview(name = "Answer — unanswered", showBackground = true)
@Composable
private fun PreviewTriviaAnswerIdle() {
    // Unselected and unrevealed: selectedAnswer -1 does not match index 0, so the card uses
    // surfaceVariant.
    MaterialTheme {
        TriviaAnswer(
            answer = "Moses",
            index = 0,
            correct = 2,
            selectedAnswer = -1,
            showAnswer = false,
            onSelect = {},
            fontFamily = FontFamily.Default,
            modifier = Modifier.padding(16.dp)
        )
    }
}

@Preview(name = "Answer — selected (before reveal)", showBackground = true)
@Composable
private fun PreviewTriviaAnswerSelected() {
    // Selected but unrevealed: selectedAnswer equals index 0 and showAnswer is false, so the first
    // branch picks devotion_gray.
    MaterialTheme {
        TriviaAnswer(
            answer = "Moses",
            index = 0,
            correct = 2,
            selectedAnswer = 0,
            showAnswer = false,
            onSelect = {},
            fontFamily = FontFamily.Default,
            modifier = Modifier.padding(16.dp)
        )
    }
}

@Preview(name = "Answer — correct answer revealed", showBackground = true)
@Composable
private fun PreviewTriviaAnswerCorrect() {
    MaterialTheme {
        TriviaAnswer(
            answer = "Moses",
            index = 2,
            correct = 2,
            selectedAnswer = 0,
            showAnswer = true,
            onSelect = {},
            fontFamily = FontFamily.Default,
            modifier = Modifier.padding(16.dp)
        )
    }
}

@Preview(name = "Answer — wrong choice selected (after reveal)", showBackground = true)
@Composable
private fun PreviewTriviaAnswerWrong() {
    MaterialTheme {
        TriviaAnswer(
            answer = "David",
            index = 1,
            correct = 2,
            selectedAnswer = 1,
            showAnswer = true,
            onSelect = {},
            fontFamily = FontFamily.Default,
            modifier = Modifier.padding(16.dp)
        )
    }
}

/**
 * Revealed, not correct (3 + 1 ≠ 2) and not selected (0 ≠ 3), so the card falls through to the
 * neutral surfaceVariant branch.
 */
@Preview(name = "Answer — incorrect option (after reveal)", showBackground = true)
@Composable
private fun PreviewTriviaAnswerNeutralAfterReveal() {
    MaterialTheme {
        TriviaAnswer(
            answer = "David",
            index = 3,
            correct = 2,
            selectedAnswer = 0,
            showAnswer = true,
            onSelect = {},
            fontFamily = FontFamily.Default,
            modifier = Modifier.padding(16.dp)
        )
    }
}

// ── TriviaContent visual states ──────────────────────────────────────────────

@Preview(name = "Content — unanswered, free user", showBackground = true, heightDp = 800)
@Composable
private fun PreviewTriviaContent() {
    MaterialTheme {
        // All four answers are non-blank, so four cards render. Nothing is selected and
        // isUnlimited is false, so the feedback stays hidden and the ad is placed below the cards.
        TriviaContent(
            trivia = TriviaModel(
                answer1 = "Moses",
                answer2 = "David",
                answer3 = "Peter",
                answer4 = "Paul",
                correct = 2,
                question = "Who built the ark?",
                reference = "Genesis 6:14"
            ),
            padding = PaddingValues(0.dp),
            selectedAnswer = -1,
            showAnswer = false,
            isUnlimited = false,
            fontFamily = FontFamily.Default,
            onAnswerSelected = {}
        )
    }
}

@Preview(name = "Content — answer revealed, correct", showBackground = true, heightDp = 800)
@Composable
private fun PreviewTriviaContentAnswerRevealed() {
    MaterialTheme {
        TriviaContent(
            trivia = TriviaModel(
                answer1 = "Moses",
                answer2 = "David",
                answer3 = "Peter",
                answer4 = "Paul",
                correct = 2,
                question = "Who built the ark?",
                reference = "Genesis 6:14"
            ),
            padding = PaddingValues(0.dp),
            selectedAnswer = 0,
            showAnswer = true,
            isUnlimited = false,
            fontFamily = FontFamily.Default,
            onAnswerSelected = {}
        )
    }
}
