/*
 * Click callback that first marks onboarding as finished in the view model and only then calls the
 * onFinish callback.
 */
package com.fenvorio.android.ui.screens.onboarding

import com.fenvorio.android.viewModels.OnboardingViewModel

internal class FinishOnboardingClick(
    private val viewModel: OnboardingViewModel,
    private val onFinish: () -> Unit
): () -> Unit {
    override fun invoke() {
        viewModel.setFinishedOnboarding()
        onFinish()
    }
}
