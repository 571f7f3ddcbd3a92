/*
 * Holds one composable lambda that draws BringYourBibleExperienceScreen from fixed onboarding
 * text, with nothing wired to real data or navigation.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenvorio.android.model.firestore.OnboardingModel

internal object `ComposableSingletons$BringYourBibleExperienceScreenKt` {
    /**
     * The model uses order 4, and remember keeps one empty callback instance across
     * recompositions, so any setOnboardingId call does nothing.
     */
    internal val `lambda$-960206358`: @Composable () -> Unit = {
      val model = OnboardingModel("bring_your_bible_experience",
          "Bring Your Bible Experience Together!", "Start your personalized Bible journey. Let\\'s make your OneBible experience truly yours!",
          4)
      val storeUserSelectionOnBoardingModel = remember { {} }
      BringYourBibleExperienceScreen(onBoardingModel = model, setOnboardingId = storeUserSelectionOnBoardingModel)
    }
}
