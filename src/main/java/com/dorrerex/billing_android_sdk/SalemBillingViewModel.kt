package com.dorrerex.billing_android_sdk

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.dorrerex.billing_android_sdk.persistence.BillingDatabase
import com.dorrerex.billing_android_sdk.persistence.entity.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The screens' view of SalemBillingClient6. The client itself is started by the application's
 * process lifecycle; this class only forwards to it.
 */
class SalemBillingViewModel(app: Application) : AndroidViewModel(app) {

    private val billingClient = SalemBillingClient6.getInstance(app)

    private val settingDao by lazy {
        BillingDatabase.getDatabase(app).settingDao()
    }

    /**
     * The last purchase Play acknowledged. The client clears it to null on start and pause.
     */
    val onAcknowledgePurchaseEvent: LiveData<Purchase>
        get() = billingClient.acknowledgePurchase

    fun launchBillingFlow(activity: Activity, productId: String) {
        billingClient.launchBillingFlow(activity, productId)
    }

    /**
     * Stores the premium flag in the Setting table off the main thread, which Room requires.
     */
    fun setPremiumAsync(isPremium: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            settingDao.save(Setting(PREMIUM_SETTING, isPremium.toString()))
        }
    }

    companion object {
        const val PREMIUM_SETTING = "is_premium"
    }
}
