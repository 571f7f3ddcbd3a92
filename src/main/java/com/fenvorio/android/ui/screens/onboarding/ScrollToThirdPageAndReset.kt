/*
 * Animates the pager to page index 3. The view model's newsletter subscription status is reset
 * only after that suspending scroll returns.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState
import com.fenvorio.android.viewModels.OnboardingViewModel

internal suspend fun scrollToThirdPageAndReset(
    pagerState: PagerState,
    viewModel: OnboardingViewModel
) {
    pagerState.animateScrollToPage(3)
    viewModel.resetNewsletterSubscriptionStatus()
}
