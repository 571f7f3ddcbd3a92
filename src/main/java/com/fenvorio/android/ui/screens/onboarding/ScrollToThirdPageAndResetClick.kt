/*
 * Click callback that launches scrollToThirdPageAndReset in the given scope, so the pager scroll
 * and the newsletter status reset that follows it run without blocking the click.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState
import com.fenvorio.android.viewModels.OnboardingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToThirdPageAndResetClick(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val viewModel: OnboardingViewModel
) : () -> Unit {
    override fun invoke() {
        // Each click starts its own coroutine, and launching a new one does not cancel one already
        // running.
        coroutineScope.launch {
            scrollToThirdPageAndReset(pagerState, viewModel)
        }
    }
}
