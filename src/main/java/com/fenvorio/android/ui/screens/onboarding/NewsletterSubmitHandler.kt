/*
 * Submit callback that passes the entered email to the view model's newsletter subscription call.
 * It then sets showDialog to true, which turns the dialog state on.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.runtime.MutableState
import com.fenvorio.android.viewModels.OnboardingViewModel

internal class NewsletterSubmitHandler(
    private val viewModel: OnboardingViewModel,
    private val showDialog: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(email: String) {
        viewModel.newsletterSubscription(email)
        showDialog.value = true
    }
}
