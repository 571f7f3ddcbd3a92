/*
 * Builds UserViewModel with the App instance for ViewModelProvider and rejects any other requested
 * class with an exception.
 */
package com.fenvorio.android.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvorio.android.App

@Suppress("UNCHECKED_CAST")
class UserViewModelFactory(private val app: App) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for any supertype of UserViewModel.
        if (modelClass.isAssignableFrom(UserViewModel::class.java)) {
            return UserViewModel(app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
