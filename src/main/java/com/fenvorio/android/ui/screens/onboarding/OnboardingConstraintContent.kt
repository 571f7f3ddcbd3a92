/*
 * Builds the onboarding flow as a full-screen constraint layout. It holds a horizontal pager of
 * four pages, a row of page indicators pinned to the bottom, a previous button at the bottom start
 * and a progress next button at the bottom end. All of these read the same PagerState, so a swipe
 * or a button press updates the indicators, the visible buttons and the progress value on the next
 * recomposition. The onboarding list, newsletter and notification flags come from
 * OnboardingViewModel flows. A newsletter subscription moves the pager forward and then reports
 * back to the view model.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowCircleLeft
import androidx.compose.material.icons.filled.ArrowCircleRight
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.fenvorio.android.R
import com.fenvorio.android.ui.components.CustomProgressIndicatorButton
import com.fenvorio.android.viewModels.OnboardingViewModel
import kotlinx.coroutines.launch

/**
 * pagerState defaults to a four-page state, which matches the four branches of the page when
 * below; onFinish is handed only to the privacy policy page.
 */
@Composable
fun OnboardingScreen(
    viewModel: OnboardingViewModel,
    currentActivity: Activity,
    pagerState: PagerState = rememberPagerState { 4 },
    onFinish: () -> Unit,
) {
    // Each collected flow recomposes the screen when the view model emits, so the pages always
    // receive the latest list and flags.
    val onBoardingList by viewModel.onBoardingList.collectAsState()
    val didSubscribeToNewsletter by viewModel.didSubscribeToNewsletter.collectAsState()
    // Controls the dialog on the privacy policy page; in this function it is only ever cleared,
    // either by that page's dismiss callback or after a newsletter subscription.
    var showDialog by remember { mutableStateOf(false) }
    val notificationsEnabled by viewModel.notificationsEnabled.collectAsState()
    var currentPageValue by remember { mutableFloatStateOf(0F) }
    val isDarkMode = isSystemInDarkTheme()
    val coroutineScope = rememberCoroutineScope()
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // The pager's bottom is tied to the indicator row's top, while both buttons share the
        // parent's bottom edge with the indicator row.
        val (pagerReference, indicatorReference, prevReference, nextReference) =
            createRefs()
        Row(
            modifier =
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
                    .constrainAs(indicatorReference) {
                        linkTo(start = parent.start, end = parent.end, bias = 0.5f)
                        bottom.linkTo(parent.bottom)
                    },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom,
        ) {
            repeat(pagerState.pageCount) { iteration ->
                val color = if (isDarkMode) Color.LightGray else Color.DarkGray
                // The current page gets a 32 by 8 dp rounded bar and every other page an 8 dp
                // circle, so with four pages on index 1 the row reads dot, bar, dot, dot.
                if (pagerState.currentPage == iteration) {
                    Box(
                        modifier =
                            Modifier
                                .padding(horizontal = 10.dp, vertical = 2.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(color)
                                .width(32.dp)
                                .height(8.dp),
                    )
                } else {
                    Box(
                        modifier =
                            Modifier
                                .padding(horizontal = 10.dp, vertical = 2.dp)
                                .clip(CircleShape)
                                .background(color)
                                .size(8.dp),
                    )
                }
            }
        }
        // Keyed on the state object, so it runs once per PagerState instance and snaps to that
        // state's current page without animation; it restarts only if a different state is passed
        // in.
        LaunchedEffect(pagerState) {
            pagerState.scrollToPage(pagerState.currentPage)
        }
        if (didSubscribeToNewsletter) {
            // SideEffect runs after every composition that commits while the flag is true, and it
            // launches in the remembered scope because animateScrollToPage suspends.
            SideEffect {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                    // Runs only after the animation finishes, so the view model is notified once
                    // the page has already moved.
                    viewModel.onNewsletterSubscribed()
                }
            }
            // This state write happens during composition, so the dialog is hidden in the same
            // pass that schedules the page change.
            showDialog = false
        }
        HorizontalPager(
            state = pagerState,
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, top = 30.dp, end = 16.dp, bottom = 16.dp)
                    .constrainAs(pagerReference) {
                        linkTo(
                            start = parent.start,
                            top = parent.top,
                            end = parent.end,
                            bottom = indicatorReference.top,
                        )
                        // Width fills the space between the parent's start and end; height wraps
                        // its content but cannot exceed the space above the indicator row.
                        this.height = Dimension.preferredWrapContent
                        this.width = Dimension.fillToConstraints
                    },
        ) { index ->
            when (index) {
                0 ->
                    IntroductionScreen(
                        currentPage = pagerState.currentPage,
                        scope = coroutineScope,
                    )
                1 ->
                    FeatureOverViewScreen()
                2 ->
                    NotificationScreen(
                        viewModel = viewModel,
                        notificationsEnabled = notificationsEnabled,
                        activity = currentActivity,
                    )
                3 ->
                    PrivacyPolicyScreen(
                        viewModel = viewModel,
                        uriHandler = LocalUriHandler.current,
                        onBoardingList = onBoardingList,
                        activity = currentActivity,
                        isShowingDialog = showDialog,
                        dismissDialog = { showDialog = false },
                        onFinish = onFinish,
                    )
            }
        }
        // Progress shown by the next button counts pages from 1
        currentPageValue = (pagerState.currentPage + 1).toFloat()
        // Hidden on the first page, so the button exists only when there is a page to go back to.
        if (pagerState.currentPage > 0) {
            PagerNavButton(
                icon = Icons.Default.ArrowCircleLeft,
                description = stringResource(id = R.string.previous),
                onClick = {
                    coroutineScope.launch {
                        // Checked again inside the coroutine because the page may change between
                        // the click and the launch; scrollToPage jumps without animation.
                        if (pagerState.currentPage > 0) {
                            pagerState.scrollToPage(pagerState.currentPage - 1)
                        }
                    }
                },
                modifier =
                    Modifier.constrainAs(prevReference) {
                        start.linkTo(parent.start)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.wrapContent
                        height = Dimension.wrapContent
                    },
            )
        }
        // Hidden on index 3, the last of the default four pages, where the privacy policy page
        // supplies its own finish path through onFinish.
        if (pagerState.currentPage != 3) {
            // progress is the 1-based page measured against totalSteps of 5; for example, index 1
            // gives 2 of 5.
            CustomProgressIndicatorButton(
                modifier =
                    Modifier.constrainAs(nextReference) {
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.wrapContent
                        height = Dimension.wrapContent
                    },
                progress = currentPageValue,
                totalSteps = 5,
                text = stringResource(id = R.string.next),
                icon =
                    if (currentPageValue.toInt() == pagerState.pageCount) {
                        // Chosen when the 1-based page number equals pageCount, for example 4 of 4
                        // at index 3; on any other page the right arrow shows.
                        Icons.Default.CheckCircle
                    } else {
                        Icons.Default.ArrowCircleRight
                    },
                onClick = {
                    coroutineScope.launch {
                        // This guard keeps the scroll in bounds, so a click at the last index does
                        // nothing.
                        if (pagerState.currentPage < pagerState.pageCount - 1) {
                            pagerState.scrollToPage(pagerState.currentPage + 1)
                        }
                    }
                },
            )
        }
    }
}
