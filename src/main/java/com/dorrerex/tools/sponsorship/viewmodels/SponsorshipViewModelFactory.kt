/*
 * Builds SponsorshipViewModel instances with the given Application for ViewModelProvider, since
 * that view model needs a constructor argument.
 */
package com.dorrerex.tools.sponsorship.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SponsorshipViewModelFactory(private val app: Application): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SponsorshipViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SponsorshipViewModel(app) as T
        }

        // Any other requested class is rejected rather than built.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
