/*
 * Decides when to open a full-screen ad and picks the app theme for an activity. A counter kept in
 * Preferences rises on each qualifying call, and once it reaches five the next call resets it and
 * opens either a native or an interstitial ad activity, chosen by a remote config flag. register
 * supplies an activity-result launcher that re-enables in-app messages when an ad screen returns.
 * applyTheme maps two stored settings to one of six styles.
 */
package com.fenvorio.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dorrerex.ads.AdsActivity
import com.dorrerex.ads.EuConsentInfo
import com.dorrerex.ads.NativeAdsActivity
import com.dorrerex.ads.SalemAdUtils

object TrackingManager {
    /**
     * registerForActivityResult must be called before the activity reaches the started state, so
     * this belongs in onCreate or a field initializer.
     */
    fun register(activity: ComponentActivity): ActivityResultLauncher<Intent> {
        return activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            when (result.resultCode) {
                // Both a normal close and a cancel re-enable in-app messages; any other result
                // code leaves suppression as it is.
                Activity.RESULT_OK, Activity.RESULT_CANCELED -> {
                    Log.d("TrackingManager", "Interstitial was closed")
                    FirebaseInAppMessaging.getInstance().setMessagesSuppressed(false)
                }
                else -> return@registerForActivityResult
            }
        }
    }

    private fun getInterstitialCount(): Int {
        var result = 0
        // A failed read is treated as a count of zero.
        try {
            result = Preferences.getInteger(App.getAppContext(), "DISPLAY_INTERSTITIAL_COUNT")
        } catch (throwable: Throwable) {
            // NO-OP
        }
        return result
    }

    private fun updateInterstitialCount(newValue: Int) {
        try {
            Preferences.saveInteger(App.getAppContext(), "DISPLAY_INTERSTITIAL_COUNT", newValue)
        } catch (_: Throwable) {
            // NO-OP
        }
    }

    fun checkAndShowInterstitial(activity: Activity) {
        val user = SalemAuth.getInstance(App.get()).getUser()
        // Counting happens only for users without isUnlimited and only when consent allows ads.
        if (user != null && !user.isUnlimited && EuConsentInfo.canDisplayAds(activity)) {
            var currentCount = getInterstitialCount()
            // Trace from zero: five calls raise the count to 5, and the sixth opens the ad and
            // resets to 0, so one ad per six qualifying calls.
            if (currentCount >= 5) {
                showInterstitial(activity)
            } else {
                updateInterstitialCount(++currentCount)
            }
        }
    }

    private fun showInterstitial(activity: Activity) {
        // Returns before the reset, so without a network the count stays at 5 and the next
        // qualifying call tries again.
        if (!SalemAdUtils.isNetworkAvailable(activity)) {
            return
        }

        val isEnableNativeAds = FirebaseRemoteConfig.getInstance().getBoolean("enable_native_ads")
        updateInterstitialCount(0)
        val intent: Intent
        if (isEnableNativeAds) {
            intent = Intent(activity, NativeAdsActivity::class.java).apply {
                putExtra(
                    AdsActivity.AD_UNIT_EXTRA,
                    activity.getString(R.string.full_screen_native_ad)
                )
            }
        } else {
            intent = Intent(activity, AdsActivity::class.java).apply {
                putExtra(
                    AdsActivity.AD_UNIT_EXTRA,
                    activity.getString(R.string.interstitial_main_unit_id)
                )
            }
        }

        activity.startActivity(intent)
    }

    fun applyTheme(activity: ComponentActivity) {
        // The font comes from the "setting" shared preferences file, while the dark flag comes
        // from Preferences.
        val preferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE)
        val selectedFont = preferences.getString("font_family", "") ?: ""
        // With no stored flag the theme defaults to dark.
        val isDarkTheme = if (!Preferences.exist(activity, "is_dark_theme")) {
            true
        } else {
            Preferences.getBoolean(activity, "is_dark_theme")
        }

        val montserrat = activity.getString(R.string.montserrat)
        val roboto = activity.getString(R.string.roboto)

        // Any font value other than the montserrat or roboto names, including none stored, falls
        // through to Caviar.
        val selectedTheme = when {
            isDarkTheme && selectedFont == montserrat -> R.style.AppThemeDarkMontserrat
            isDarkTheme && selectedFont == roboto -> R.style.AppThemeDarkRoboto
            isDarkTheme -> R.style.AppThemeDarkCaviar
            selectedFont == montserrat -> R.style.AppThemeLightMontserrat
            selectedFont == roboto -> R.style.AppThemeLightRoboto
            else -> R.style.AppThemeLightCaviar
        }

        activity.setTheme(selectedTheme)
    }
}
