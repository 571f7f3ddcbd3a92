/*
 * Provides composables that embed Google Ad Manager ad views in Compose, either built in code or
 * inflated from view binding layouts. The two public ones first check
 * SalemAdUtils.isNetworkAvailable and emit nothing when it returns false. Each then sends a fresh
 * request to its view's ad.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.fenvorio.android.BuildConfig
import com.fenvorio.android.databinding.AdBannerBinding
import com.fenvorio.android.databinding.AdMediumRectangleBinding
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dorrerex.ads.SalemAdUtils

@Composable
fun AdMediumRectangleView(modifier: Modifier) {
    val context = LocalContext.current
    if (!SalemAdUtils.isNetworkAvailable(context)) return
    // Transparent surface at least as large as a 300x250 medium rectangle ad.
    Surface(
        modifier = modifier
            .widthIn(min = 300.dp)
            .heightIn(min = 250.dp),
        color = Color.Transparent,
    ) {
        // The factory runs once per view instance, so this ad loads when the view is created, not
        // on recomposition; the 300x250 size matches the surface minimum.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                AdManagerAdView(context).apply {
                    adUnitId = BuildConfig.ANDROID_AD_UNIT_ID_AOS_BANNER
                    setAdSizes(AdSize(300, 250))
                    loadAd(AdRequest.Builder().build())
                }
            },
        )
    }
}

@Composable
fun AdBannerView(modifier: Modifier) {
    val context = LocalContext.current
    if (!SalemAdUtils.isNetworkAvailable(context)) return
    AndroidViewBinding(
        factory = AdBannerBinding::inflate,
        update = {
            val adRequest = AdManagerAdRequest.Builder().build()
            adView.loadAd(adRequest)
        },
    )
}

@Composable
private fun AdMobMediumRectangle() {
    AndroidViewBinding(
        factory = AdMediumRectangleBinding::inflate,
    ) {
        val adRequest: AdManagerAdRequest =
            AdManagerAdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
