/*
 * Supplies the Application to TriviaViewModel, whose constructor takes an argument that a
 * no-argument factory cannot provide.
 */
package com.fenvorio.android.firestore.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TriviaViewModelFactory(private val app: Application): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes for TriviaViewModel and for its supertypes such as ViewModel; any other
        // class falls through to the exception.
        if (modelClass.isAssignableFrom(TriviaViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TriviaViewModel(app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
