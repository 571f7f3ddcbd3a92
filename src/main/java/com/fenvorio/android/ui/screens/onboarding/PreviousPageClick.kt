/*
 * Click handler that animates the pager back one page, launching the suspending scroll in the
 * given scope.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PreviousPageClick(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
) :() -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            pagerState.animateScrollToPage(
                if (pagerState.currentPage > 0) {
                    pagerState.currentPage - 1
                } else {
                    0
                }
            )
        }
    }
}
