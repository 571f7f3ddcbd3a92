/*
 * Shows one day's humor item as a question with a hidden answer, plus a share action and an
 * optional ad. HumorScreen holds the state. It observes the view model's item and current user,
 * keeps the reveal flag, and asks for a new day's item whenever day changes. HumorContent receives
 * only plain values and picks its layout from them. Its onShowAnswer callback is the only path
 * that flips the reveal flag back in HumorScreen. The previews call HumorContent directly with
 * fixed inputs, so no view model is needed.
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.collectAsState
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.HumorModel
import com.fenvorio.android.firestore.viewmodels.HumorViewModel
import com.fenvorio.android.firestore.viewmodels.HumorViewModelFactory
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.ui.components.AdMediumRectangleView
import com.fenvorio.android.util.TrackingManager
import com.dorrerex.analytics.FirebaseSalemAnalytics

// ─────────────────────────────────────────────────────────────────────────────
// HumorScreen
//
// Humor data is read via LiveData + observeAsState().
// Interstitial ad shown on screen entry.
//
// Param: day: Int  →  HumorViewModel.loadHumorByDay(day)
// ─────────────────────────────────────────────────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HumorScreen(
    day: Int,
    onBack: () -> Unit,
    humorViewModel: HumorViewModel = viewModel(factory = HumorViewModelFactory(LocalContext.current.applicationContext as App))
) {
    // The same context serves the share intent in the top bar and the analytics instance below.
    val context = LocalContext.current
    // With no initial value given, the state starts from whatever the LiveData already holds. It
    // is null until an item has been set, and that null is what sends HumorContent into its
    // loading spinner.
    val humorState = humorViewModel.humorItem.observeAsState()
    // The flag lives only in this composition, so leaving and re-entering the screen starts with
    // the answer hidden again.
    val showAnswer = remember { mutableStateOf(false) }
    // This is resolved here because the share button's onClick lambda is not composable and cannot
    // call stringResource itself.
    val playStoreUrl = stringResource(R.string.play_store_url)
    val fontFamily = rememberSelectedFontFamily()
    // A null user falls through to isUnlimited = false further down, which means the ad is shown.
    val currentUser = humorViewModel.currentUser.collectAsState()

    // This is keyed on day, so moving from day 3 with the answer revealed to day 4 cancels the old
    // effect. It then clears the flag before loading day 4, and the new question never opens
    // already answered.
    LaunchedEffect(day) {
        showAnswer.value = false
        humorViewModel.loadHumorByDay(day)
    }

    // Interstitial ad + analytics — shown on screen entry.
    val analyticsScreenName = stringResource(R.string.analytics_screen_humor_detail)
    val activity = LocalActivity.current
    // The Unit key runs this once per entry into composition, not per day change, so a new day
    // shows no second interstitial and logs no second view. If no activity is available, only the
    // interstitial is skipped and the analytics view is still logged.
    LaunchedEffect(Unit) {
        activity?.let { TrackingManager.checkAndShowInterstitial(it) }
        FirebaseSalemAnalytics.getInstance(context).logView(analyticsScreenName)
    }

    // Scaffold's padding is handed down to HumorContent so the body starts below the top bar
    // instead of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.humor),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = fontFamily
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                actions = {
                    humorState.value?.let { item ->
                        IconButton(onClick = {
                            val shareText = "${item.question}\n\n${item.answer}\n\nDownload:\n$playStoreUrl"
                            val intent = Intent(Intent.ACTION_SEND).apply {
                                // This is reached only when an item is loaded, because the share
                                // button sits inside humorState.value?.let and is not drawn at all
                                // while loading. The shared text is the question, a blank line,
                                // the answer, a blank line, then the store link, and it includes
                                // the answer whether or not it has been revealed.
                                type = "text/plain"
                                // Passing a null title to createChooser still shows the system
                                // chooser on every share rather than reusing a default app.
                                putExtra(Intent.EXTRA_TEXT, shareText)
                            }
                            context.startActivity(Intent.createChooser(intent, null))
                        }) {
                            Icon(Icons.Default.Share, contentDescription = "Share", tint = Color.White)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = devotion_primary)
            )
        }
    ) { padding ->
        HumorContent(
            humor = humorState.value,
            showAnswer = showAnswer.value,
            onShowAnswer = { showAnswer.value = true },
            fontFamily = fontFamily,
            isUnlimited = currentUser.value?.isUnlimited ?: false,
            padding = padding
        )
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// HumorContent — stateless Scaffold body for direct rendering in Compose Preview.
//
// Three visual states:
//   A. Loading   (humor == null)      → CircularProgressIndicator, centred
//   B. Question  (humor, !showAnswer) → Question text + "Show Answer" OutlinedButton
//   C. Revealed  (humor, showAnswer)  → Question + Answer texts
//
// All Text composables receive fontFamily so they match the app-wide font setting.
// ─────────────────────────────────────────────────────────────────────────────

@Composable
internal fun HumorContent(
    humor: HumorModel?,
    showAnswer: Boolean,
    onShowAnswer: () -> Unit,
    fontFamily: FontFamily,
    isUnlimited: Boolean,
    padding: PaddingValues
) {
    // Returning early lets Kotlin smart-cast humor to non-null for the rest of the function.
    if (humor == null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        return
    }
    // Padding is applied in order: first the Scaffold inset, then 24dp, then the scroll. The
    // scrollable area therefore sits inside both paddings, and a long question, the answer and the
    // ad scroll together.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = humor.question,
            fontFamily = fontFamily,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
        // The divider uses the primary color at 30% alpha, so it stays lighter than the button
        // below.
        HorizontalDivider(thickness = 0.5.dp, color = devotion_primary.copy(alpha = 0.3f))
        // This adds 8dp on top of the 16dp spacedBy gap, giving 24dp more before the answer slot.
        Spacer(Modifier.height(8.dp))
        // Inside a Column this resolves to the ColumnScope overload, so the answer fades and
        // expands vertically into place once showAnswer turns true. While false, the answer is not
        // shown at all.
        AnimatedVisibility(visible = showAnswer) {
            Text(
                text = humor.answer,
                modifier = Modifier.fillMaxWidth(),
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
        }
        // The button leaves in the same recomposition that starts the answer animation. Nothing
        // here sets the flag back to false; only the day-keyed effect in HumorScreen does that.
        if (!showAnswer) {
            // Container and content colors are the same here, so the label sets its own white
            // color to stay readable on the button.
            val btnColor = devotion_primary.copy(alpha = 0.75f)
            OutlinedButton(
                onClick = onShowAnswer,
                modifier = Modifier
                    .fillMaxWidth(0.75f)
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = btnColor, contentColor = btnColor)
            ) {
                Text(
                    text = stringResource(R.string.show_answer),
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = (18).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily,
                        letterSpacing = 0.25.sp,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
        // The ad shows whenever isUnlimited is false, which includes the case where HumorScreen
        // has no current user yet.
        if (!isUnlimited) {
            Spacer(Modifier.height(8.dp))
            AdMediumRectangleView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            )
        }
    }
}

/**
 * The loading preview passes null humor, and isUnlimited = true keeps the ad out of the picture,
 * though the early return would skip it anyway.
 */
@Preview(name = "HumorContent — Loading", showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun HumorContentLoadingPreview() {
    MaterialTheme {
        HumorContent(
            humor = null, showAnswer = false, onShowAnswer = {},
            fontFamily = FontFamily.Default, isUnlimited = true,
            padding = PaddingValues()
        )
    }
}

/**
 * This preview shows the question state, with the button visible and the answer slot empty.
 */
@Preview(name = "HumorContent — Question", showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun HumorContentQuestionPreview() {
    MaterialTheme {
        HumorContent(
            humor = HumorModel(day = 1, question = "Why did the apostle Peter ask for tomatoes?", answer = "He said we all need to be ketchup with Jesus."),
            showAnswer = false, onShowAnswer = {},
            fontFamily = FontFamily.Default, isUnlimited = true,
            padding = PaddingValues()
        )
    }
}

/**
 * This is the only preview with isUnlimited = false, so the ad view is composed here as well,
 * below the revealed answer.
 */
@Preview(name = "HumorContent — Answer Revealed", showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun HumorContentAnswerRevealedPreview() {
    MaterialTheme {
        HumorContent(
            humor = HumorModel(day = 1, question = "Why did the apostle Peter ask for tomatoes?", answer = "He said we all need to be ketchup with Jesus."),
            showAnswer = true, onShowAnswer = {},
            fontFamily = FontFamily.Default, isUnlimited = false,
            padding = PaddingValues()
        )
    }
}
