/*
 * Returns a new SalemBillingViewModel for any requested class without checking modelClass, so
 * asking for another type fails only where the caller uses the result.
 */
package com.dorrerex.billing_android_sdk

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SalemBillingViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SalemBillingViewModel(app) as T
    }
}
