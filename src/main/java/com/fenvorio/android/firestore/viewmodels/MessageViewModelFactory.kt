/*
 * Builds MessageViewModel instances with the Application for a ViewModelProvider. It throws
 * IllegalArgumentException for any class that MessageViewModel cannot be assigned to.
 */
package com.fenvorio.android.firestore.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MessageViewModelFactory(private val app: Application) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(MessageViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return MessageViewModel(app) as T
    }
}
