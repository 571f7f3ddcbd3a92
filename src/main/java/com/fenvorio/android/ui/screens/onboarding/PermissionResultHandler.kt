/*
 * Permission-result callback that asks the view model to check notification permissions for the
 * activity. The check runs whether or not permission was granted.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.app.Activity
import com.fenvorio.android.viewModels.OnboardingViewModel

internal class PermissionResultHandler(
    private val viewModel: OnboardingViewModel,
    private val activity: Activity
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        viewModel.checkNotificationPermissions(activity)
    }
}
