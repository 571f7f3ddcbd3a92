package com.fenvorio.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import com.fenvorio.android.App
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.ui.screens.MainScreen
import com.fenvorio.android.util.LocaleManager
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.TrackingManager
import com.fenvorio.android.viewModels.MainViewModel
import com.dorrerex.ads.EuConsentInfo
import com.dorrerex.ads.helpers.EuConsentInfoListener
import com.dorrerex.ads.helpers.setEuConsentManager
import com.dorrerex.billing_android_sdk.SalemBillingViewModel
import com.dorrerex.billing_android_sdk.SalemBillingViewModelFactory

/**
 * The Compose host: the drawer, the navigation graph and every screen run inside MainScreen.
 */
class MainActivity : ComponentActivity() {
    var euConsentInfo: EuConsentInfo? = null
    private var deepLinkIntent by mutableStateOf<Intent?>(null)

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TrackingManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        val onboarding = TrackingManager.register(this)
        val mainViewModel = ViewModelProvider(this, MainViewModel.Factory(application))[MainViewModel::class.java]
        val billingViewModel = ViewModelProvider(this,
            SalemBillingViewModelFactory(application as App))[SalemBillingViewModel::class.java]
        // Purchases found when the store connects are checked as on setup; a new purchase once Play
        // has acknowledged it.
        (application as App).salemBillingClient.activeSubscriptions.observe(this) { purchases ->
            mainViewModel.processPurchases(purchases, billingViewModel, true)
        }
        billingViewModel.onAcknowledgePurchaseEvent.observe(this) { purchase ->
            purchase?.let { mainViewModel.processPurchases(listOf(it), billingViewModel, false) }
        }
        euConsentInfo = setEuConsentManager(this, listener = object : EuConsentInfoListener {
            override fun onShowAds() { Log.d(TAG, "EU consent: ads may show") }
            override fun onStopAds() { Log.d(TAG, "EU consent: no ads") }
            override fun onError() { Log.d(TAG, "EU consent: error") }
        })
        deepLinkIntent = intent
        // Onboarding shows over the feed until it has been finished once; its closing result lifts
        // the suppression of in-app messages.
        if (savedInstanceState == null && !Preferences.getBoolean(this, "did_show_onboarding")) {
            onboarding.launch(Intent(this, OnboardingActivity::class.java))
        }
        setContent {
            DevotionTheme {
                MainScreen(mainViewModel, billingViewModel, deepLinkIntent)
            }
        }
    }

    // Onboarding, the activity started here for a result, may have signed a user in or up.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ViewModelProvider(this, MainViewModel.Factory(application))[MainViewModel::class.java].loadUser()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        deepLinkIntent = intent
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
