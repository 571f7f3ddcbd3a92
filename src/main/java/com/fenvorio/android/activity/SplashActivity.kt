/*
 * Shows a splash screen and moves on to MainActivity after one second. onCreate sets the theme
 * from saved settings before inflating the layout, logs a "Splash" view event and resets the
 * stored interstitial counter to zero. The delayed navigation is posted on a main-looper handler
 * that lives as long as the activity.
 */
package com.fenvorio.android.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.fenvorio.android.R
import com.fenvorio.android.util.LocaleManager
import com.fenvorio.android.util.Preferences
import com.dorrerex.analytics.FirebaseSalemAnalytics
import com.squareup.picasso.Picasso

class SplashActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Resources for this activity resolve against the context returned by LocaleManager.setLocale,
     * since the wrap happens before any string or layout loads.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or the layout inflates with the manifest theme instead.
        applyCustomTheme()
        setContentView(R.layout.activity_splash)

        // Errors from analytics or preferences are only printed, so neither can stop the splash
        // from continuing.
        try {
            val fsAnalytics: FirebaseSalemAnalytics = FirebaseSalemAnalytics.getInstance(this)
            fsAnalytics.logView("Splash")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Save Interstitial count 0
            Preferences.saveInteger(applicationContext, "DISPLAY_INTERSTITIAL_COUNT", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Picasso.get().load(R.drawable.ic_splash).into(findViewById<ImageView>(R.id.imgSplash))

        // After one second, finish removes the splash so Back does not return to it. Leaving the
        // splash before then cancels it in onDestroy.
        handler.postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 1000)
    }

    override fun onDestroy() {
        // A null token removes every pending callback, including the navigation posted in
        // onCreate.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Selects one of six styles, dark or light crossed with Montserrat, Roboto or Caviar; any font
     * value matching neither string resource gets Caviar. For example, with no "is_dark_theme"
     * entry and a Roboto font, the result is AppThemeDarkRoboto.
     */
    private fun applyCustomTheme() {
        val pref: SharedPreferences = getSharedPreferences("setting", 0)
        val fontFamily = pref.getString("font_family", "") ?: ""
        // Dark is the default and is switched off only when the key exists and holds false.
        val isDarkTheme =
            !Preferences.exist(applicationContext, "is_dark_theme") || Preferences.getBoolean(
                applicationContext, "is_dark_theme"
            )

        val montserrat = getString(R.string.montserrat)
        val roboto = getString(R.string.roboto)
        setTheme(
            if (isDarkTheme) if (fontFamily == montserrat) R.style.AppThemeDarkMontserrat else if (fontFamily == roboto) R.style.AppThemeDarkRoboto else R.style.AppThemeDarkCaviar else if (fontFamily == montserrat) R.style.AppThemeLightMontserrat else if (fontFamily == roboto) R.style.AppThemeLightRoboto else R.style.AppThemeLightCaviar
        )

    }

}
