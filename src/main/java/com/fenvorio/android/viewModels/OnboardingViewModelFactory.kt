/*
 * Builds an OnboardingViewModel with the given App for a ViewModelProvider, and throws
 * IllegalArgumentException when the requested class cannot hold one.
 */
package com.fenvorio.android.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvorio.android.App

@Suppress("UNCHECKED_CAST")
class OnboardingViewModelFactory(private val app: App) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(OnboardingViewModel::class.java)) {
            return OnboardingViewModel(app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
