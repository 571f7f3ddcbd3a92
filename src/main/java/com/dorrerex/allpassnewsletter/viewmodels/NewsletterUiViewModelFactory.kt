/*
 * Lets ViewModelProvider build a NewsletterUiViewModel with the Application, and throws
 * IllegalArgumentException for any other requested class.
 */
package com.dorrerex.allpassnewsletter.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class NewsletterUiViewModelFactory(private val app: Application): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The interface default for this overload delegates to the single-argument create below.
        return super.create(modelClass, extras)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also matches when a supertype such as ViewModel is requested.
        if (modelClass.isAssignableFrom(NewsletterUiViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return NewsletterUiViewModel(app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
