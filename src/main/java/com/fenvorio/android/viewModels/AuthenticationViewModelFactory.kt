/*
 * Lets ViewModelProvider build an AuthenticationViewModel bound to the given App, and rejects any
 * other requested class.
 */
package com.fenvorio.android.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvorio.android.App

/**
 * Factory for creating AuthenticationViewModel with Application parameter.
 */
class AuthenticationViewModelFactory(
    private val app: App
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also matches supertypes such as ViewModel itself, so the unchecked cast below
        // always holds.
        if (modelClass.isAssignableFrom(AuthenticationViewModel::class.java)) {
            return AuthenticationViewModel(app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
