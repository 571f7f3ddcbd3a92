/*
 * Holds one composable lambda that draws WelcomeScreen from a fixed welcome OnboardingModel with
 * order 1. Unlike the other screens here, it passes no callback.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$WelcomeScreenKt` {
    internal val `lambda$1512756702`: @Composable () -> Unit = {
      WelcomeScreen(onBoardingModel = com.fenvorio.android.model.firestore.OnboardingModel(onboardingCategory = "welcome",
          title = "Welcome to The One Bible App", description = "Embark on a transformative journey of faith with your all-in-one companion for spiritual growth.",
          order = 1))
    }
}
