/*
 * Renders the onboarding pager inside a ConstraintLayout. The pager sits above a centred row of
 * page dots at the bottom, with a back button at bottom-start and a progress "next" button at
 * bottom-end. PagerState drives all of it: the current page chooses the wide dot, decides whether
 * the back button shows, and sets currentPageValue. currentPageValue is the 1-based page number
 * that feeds the next button's progress and its check icon. When the newsletter-subscription flag
 * is set, the pager advances one page, the flag is passed back as false and the dialog is closed.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.app.Activity
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowCircleLeft
import androidx.compose.material.icons.filled.ArrowCircleRight
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenvorio.android.R
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.ui.components.CustomProgressIndicatorButton
import com.fenvorio.android.viewModels.OnboardingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws the onboarding pager, page dots and back/next buttons in the ConstraintLayout scope of
 * OnboardingScreen. Not restartable: a page change recomposes the whole layout content, whose
 * reset comes before the refs below are created again.
 */
@Composable
@NonRestartableComposable
internal fun ConstraintLayoutScope.OnboardingScreenConstraintLayoutContent(
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    viewModel: OnboardingViewModel,
    isDarkMode: Boolean,
    didSubscribeToNewsletter: State<Boolean>,
    showDialog: MutableState<Boolean>,
    currentActivity: Activity,
    onFinish: () -> Unit,
    onBoardingList: State<List<OnboardingModel>>,
    notificationsEnabled: State<Boolean>,
    currentPageValue: MutableFloatState
) {
      // ConstraintLayout resets the scope before each pass, so each pass creates the same refs.
      val (pagerRef, dotsRef, previousRef, nextRef) = createRefs()
      // Anchors the dot row to the parent's bottom edge and centres it. The pager's bottom links
      // to this row's top, so the pager fills the space above it.
      val dotsRow = run {
        Modifier.Companion
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .constrainAs(dotsRef) {
                bottom.linkTo(parent.bottom)
                centerHorizontallyTo(parent)
            }
      }
      Row(modifier = dotsRow, horizontalArrangement = Arrangement.Center, verticalAlignment =
          Alignment.Bottom) {
         // Draws one dot per page, in a colour chosen by dark mode. The current page is a 32x8
         // rounded bar and the others are 8dp circles. For example, with four pages on index 1 the
         // row is circle, bar, circle, circle.
         repeat(pagerState.pageCount) { iteration ->
            val dotColor = if (isDarkMode) Color.LightGray else Color.DarkGray
            if (pagerState.currentPage == iteration) {
               Box(modifier = Modifier.Companion
                       .padding(horizontal = 10.dp, vertical = 2.dp)
                       .clip(RoundedCornerShape(3.dp))
                       .background(dotColor)
                       .width(32.dp)
                       .height(8.dp))
            } else {
               Box(modifier = Modifier.Companion
                       .padding(horizontal = 10.dp, vertical = 2.dp)
                       .clip(CircleShape)
                       .background(dotColor)
                       .size(8.dp))
            }
         }
      }
      // Keyed on pagerState, so the observer coroutine starts once. It restarts only if a
      // different PagerState is passed, and it is cancelled when this content leaves composition.
      LaunchedEffect(pagerState) {
         observePageChanges(pagerState)
      }
      // The SideEffect runs after this composition is applied. It launches the one-page scroll and
      // hands false to the view model. showDialog, by contrast, is written directly during
      // composition.
      if (didSubscribeToNewsletter.value) {
         SideEffect {
            coroutineScope.launch {
               pagerState.animateScrollToPage(pagerState.currentPage + 1)
            }
            viewModel.setDidSubscribeToNewsletter(false)
         }
         showDialog.value = false
      }
      // The pager spans from the parent's top to the dots' top, with 30dp of top padding and 16dp
      // on the other sides.
      HorizontalPager(state = pagerState,
          modifier = Modifier.Companion
            .fillMaxSize()
            .padding(16.dp, 30.dp, 16.dp, 16.dp)
            .constrainAs(pagerRef) {
                top.linkTo(parent.top)
                bottom.linkTo(dotsRef.top)
            }) { page ->
         val pageContent = remember(viewModel, currentActivity, coroutineScope, pagerState, onFinish) {
             OnboardingPageContent(viewModel, currentActivity, coroutineScope, pagerState, onFinish,
               onBoardingList, notificationsEnabled, showDialog)
         }
         // Renders the page at this pager index through the remembered object.
         with(pageContent) { invoke(page) }
      }
      // Converts the 0-based index to a 1-based float, so index 2 gives 3f. It is written before
      // the next button below reads it.
      currentPageValue.floatValue = pagerState.currentPage.toFloat() + 1
      // The back button appears only after the first page, so scrolling to currentPage - 1 never
      // targets a negative index.
      if (pagerState.currentPage > 0) {
         val backButton = Icons.Filled.ArrowCircleLeft
         val cdPrev = stringResource(R.string.previous)
         val btnPrevModifier = Modifier.Companion.constrainAs(previousRef) {
            start.linkTo(parent.start)
            bottom.linkTo(parent.bottom)
         }
         PagerNavButton(backButton, cdPrev, {
             coroutineScope.launch {
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
             }
         }, btnPrevModifier)
      }
      // The next button is hidden while the current index is 3. Otherwise the icon becomes a check
      // when the 1-based value equals pageCount; for example, with pageCount 5 on index 4, 5 == 5
      // shows the check.
      if (pagerState.currentPage != 3) {
         val icon = if (currentPageValue.floatValue.toInt()
             == pagerState.pageCount) Icons.Filled.CheckCircle else Icons.Filled.ArrowCircleRight
         val label = stringResource(R.string.next)
         val progress = currentPageValue.floatValue
         CustomProgressIndicatorButton(Modifier.Companion.constrainAs(nextRef) {
             end.linkTo(parent.end)
             bottom.linkTo(parent.bottom)
         }, progress, 5, label, icon) {
             // The check on the last page finishes onboarding, as the page's own button does.
             if (pagerState.currentPage == pagerState.pageCount - 1) FinishOnboardingClick(viewModel, onFinish).invoke()
             else coroutineScope.launch {
                // On any earlier page the button scrolls forward by one, for example from index 1
                // to index 2.
                pagerState.animateScrollToPage(pagerState.currentPage + 1)
             }
         }
      }
}
