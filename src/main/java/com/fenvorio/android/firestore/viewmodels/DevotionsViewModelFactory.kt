/*
 * Builds DevotionsViewModel instances for a ViewModelProvider and passes in the Application. Any
 * class that DevotionsViewModel cannot be assigned to is rejected with IllegalArgumentException
 * before the unchecked cast.
 */
package com.fenvorio.android.firestore.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DevotionsViewModelFactory(private val app: Application) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(DevotionsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return DevotionsViewModel(app) as T
    }
}
