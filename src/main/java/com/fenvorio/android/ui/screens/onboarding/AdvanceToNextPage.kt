/*
 * Animates the pager to the page after its current one, suspending until the scroll finishes.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun advanceToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(page = pagerState.currentPage + 1)
}
