/*
 * Holds the signed-in user and an unlimited-access flag as state flows, and turns billing
 * purchases into premium state. The flows are filled from SalemAuth when the view model is
 * created. processPurchases checks login and repository validation first, then hands each
 * purchased product to updateFirestoreUserData, which matches it against the monthly and yearly
 * ids in string resources. A match goes to savePurchasePremium, which computes an expiry date,
 * updates the user and saves it on a background thread. Outside setup, a match also calls
 * setIsPremium, which writes the billing view model, preferences, the flow and the ad flag
 * together.
 */
package com.fenvorio.android.viewModels

import android.app.Application
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.repository.UserRepository
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.util.restartApp
import com.dorrerex.ads.AppOpenAdManager
import com.dorrerex.billing_android_sdk.SalemBillingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MainViewModel(private val app: Application) : ViewModel() {

    private val TAG = "MAIN_VIEW_MODEL"

    private val _currentUser = MutableStateFlow<SalemUserModel?>(null)
    val currentUser: StateFlow<SalemUserModel?> = _currentUser.asStateFlow()

    private val _isUnlimited = MutableStateFlow<Boolean>(false)
    val isUnlimited: StateFlow<Boolean> = _isUnlimited.asStateFlow()

    /**
     * Ignores modelClass and returns a MainViewModel built with the given Application for every
     * request.
     */
    class Factory(private val app: Application) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MainViewModel(app) as T
        }
    }

    /**
     * Runs loadUser so both flows hold the stored user's state before anything collects them.
     */
    init {
        loadUser()
    }

    /**
     * A null user yields a null currentUser and false for isUnlimited.
     */
    fun loadUser() {
        _currentUser.value = SalemAuth.getInstance(app).getUser()

        val user = SalemAuth.getInstance(app).getUser()
        _isUnlimited.value = (user != null && user.isUnlimited)
    }

    /**
     * Sets five things together: the billing view model, two preference keys, the flow, and the
     * app-open ad flag, which is the inverse, so premium users get no app-open ads.
     */
    fun setIsPremium(isPremium: Boolean, billingViewModel: SalemBillingViewModel) {
        billingViewModel.setPremiumAsync(isPremium)
        Preferences.saveBoolean(app, "is_premium", isPremium)
        Preferences.saveBoolean(app, "com.fenvorio.user.unlimited", isPremium)
        _isUnlimited.value = isPremium
        AppOpenAdManager.shouldDisplayAd = !isPremium
    }

    /**
     * Returns false on every path. Checks run in order: login, repository validation, empty list.
     * For example, a logged-in, unvalidated user with an empty list gets the expiry cleared and
     * premium turned off. A list holding only pending purchases changes nothing.
     */
    fun processPurchases(
        purchases: List<Purchase>,
        billingViewModel: SalemBillingViewModel,
        isOnSetup: Boolean,
    ): Boolean {

        Log.d(TAG, "processPurchases: ${purchases.size}")
        val user = SalemAuth.getInstance(app).user
        val userRepository = UserRepository(app)

        // A missing or logged-out user clears the stored expiry date but leaves the premium flags
        // as they were.
        if (user == null || (!user.loggedIn)) {
            Preferences.saveString(app, "premium_expiration_date", "")
            Log.d(TAG, "User not logged in")
            return false
        }
        // A user the repository already validates is made premium whatever the purchase list
        // holds.
        if (userRepository.isUserValidatedForPremium()) {
            Log.d(TAG, "User is premium")
            setIsPremium(true, billingViewModel)
            return false
        }

        if (purchases.isEmpty()) {
            Preferences.saveString(app, "premium_expiration_date", "")
            Log.d(TAG, "No purchases found")
            setIsPremium(false, billingViewModel)
            return false
        }

        purchases.forEach { purchase ->
            if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                Log.d(TAG, "SKU: ${purchase.products}")
                // Only the first product id of each purchase is used; a purchase with none passes
                // an empty string.
                val sku = purchase.products.firstOrNull() ?: ""
                val purchaseTime = purchase.purchaseTime
                updateFirestoreUserData(sku, purchaseTime, billingViewModel, isOnSetup)
            }
        }


        return false
    }

    private fun updateFirestoreUserData(
        sku: String,
        purchaseTime: Long,
        billingViewModel: SalemBillingViewModel,
        isOnSetup: Boolean,
    ) {
        val productMonthlyId = app.getString(R.string.iap_monthly_plan)
        val productMonthlyId199 = app.getString(R.string.iap_monthly_plan_1_99)
        val productYearId = app.getString(R.string.iap_year_plan)
        val productYearId199 = app.getString(R.string.iap_year_plan_19_9)

        if (sku.equals(productMonthlyId, ignoreCase = true) || sku.equals(
                productMonthlyId199,
                ignoreCase = true,
            )
        ) {

            // During setup only the user record is updated; the premium flags and ad flag are left
            // alone.
            if (!isOnSetup) {
                setIsPremium(true, billingViewModel)
                savePurchasePremium(purchaseTime, sku)
            } else {
                savePurchasePremium(purchaseTime, sku)
            }
        }

        if (sku.equals(productYearId, ignoreCase = true) || sku.equals(
                productYearId199,
                ignoreCase = true,
            )
        ) {
            // Yearly ids follow the same rule as monthly ones.
            if (!isOnSetup) {
                setIsPremium(true, billingViewModel)
                savePurchasePremium(purchaseTime, sku)
            } else {
                savePurchasePremium(purchaseTime, sku)
            }
        }
    }


    /**
     * With no user this does nothing. If no expiry can be computed, the old premiumExpiration
     * stays but isUnlimited is still set. The SalemAuth user is changed in place and republished,
     * and each call starts a new single-thread executor for the repository write.
     */
    private fun savePurchasePremium(purchaseTime: Long, skuId: String) {
        val user = SalemAuth.getInstance(app).user ?: return

        val expiryDate = getPremiumExpirationDate(purchaseTime, skuId)

        if (expiryDate != null) {
            val displayPrevVisitDate = SimpleDateFormat(
                "dd/MM/yyyy",
            ).format(expiryDate.time)
            user.premiumExpiration = displayPrevVisitDate
        }
        user.isUnlimited = true
        _currentUser.value = user

        Executors.newSingleThreadExecutor().submit {
            UserRepository(app).updateProfileInfo(user)
        }
    }

    /**
     * Takes the current time from trueTime, replaces its month and day with those of the purchase,
     * then adds one year for yearly ids or one month otherwise. For example, a monthly purchase on
     * day 10 of month 3, with true time in year Y, expires on day 10 of month 4 in year Y.
     */
    private fun getPremiumExpirationDate(purchaseTime: Long, skuId: String): Calendar? {
        var expirationDate: Calendar? = null
        try {
            val app = this.app as App
            val dateTime = app.trueTime.now()
            val calPurchaseDate = Calendar.getInstance()
            calPurchaseDate.timeInMillis = purchaseTime
            val calTrueTime = Calendar.getInstance()
            calTrueTime.time = dateTime
            calTrueTime.set(Calendar.MONTH, calPurchaseDate[Calendar.MONTH])
            calTrueTime.set(Calendar.DAY_OF_MONTH, calPurchaseDate[Calendar.DAY_OF_MONTH])
            val productYearId = app.getString(R.string.iap_year_plan)
            val productYearId199 = app.getString(R.string.iap_year_plan_19_9)
            if (skuId.equals(productYearId, ignoreCase = true) || skuId.equals(productYearId199, ignoreCase = true)) {
                calTrueTime.add(Calendar.YEAR, 1)
                expirationDate = calTrueTime
            } else {
                calTrueTime.add(Calendar.MONTH, 1)
                expirationDate = calTrueTime
            }
        } catch (e: IllegalStateException) {
            App.get().initTrueTime()
        }
        return expirationDate
    }

    /**
     * Drops the cached user and signs out of auth before resetting the flows, then restarts the
     * app. Stored preferences are not cleared here.
     */
    fun signOut() {
        SalemAuth.getInstance(app).user = null
        SalemAuth.getInstance(app).auth.signOut()
        _currentUser.value = null
        _isUnlimited.value = false
        restartApp(app.applicationContext)
    }
}
