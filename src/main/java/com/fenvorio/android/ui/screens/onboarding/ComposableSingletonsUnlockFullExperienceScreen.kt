/*
 * Holds one composable lambda that draws UnlockFullExperienceScreen from a fixed
 * unlock_full_experience model with order 3.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenvorio.android.model.firestore.OnboardingModel

internal object `ComposableSingletons$UnlockFullExperienceScreenKt` {
    /**
     * The arguments are positional: the model, false, then a remembered Boolean callback that
     * discards its value, so any selection the screen reports is dropped.
     */
    internal val `lambda$719291042`: @Composable () -> Unit = {
      val model = OnboardingModel("unlock_full_experience",
          "Unlock the Full Experience",
          "To give you the best Bible experience, we need a few final permissions. These settings allow us to deliver tailored content and reminders while keeping your privacy secure.",
          3)
      val storeUserSelectionOnBoardingModel = remember { { _: Boolean -> } }
      UnlockFullExperienceScreen(model, false, storeUserSelectionOnBoardingModel)
    }
}
