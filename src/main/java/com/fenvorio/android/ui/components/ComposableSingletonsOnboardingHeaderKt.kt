/*
 * Holds one composable lambda that previews OnboardingHeader with a fixed OnboardingModel giving
 * image name, title, text and display order.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.Composable

import com.fenvorio.android.model.firestore.OnboardingModel

internal object ComposableSingletonsOnboardingHeaderKt {
    
    /**
     * Every model value here is a literal, not loaded data.
     */
    val onboardingHeaderPreview: @Composable () -> Unit = {
        OnboardingHeader(
            onboardingItem = OnboardingModel(
                imageName = "translation",
                title = "Choose Your Preferred Bible Translation",
                text = "Select the Bible translation that speaks to you the most.",
                display_order = 5
            )
        )
    }
}
