package com.fenvorio.android.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding

import com.fenvorio.android.databinding.AdMediumRectangleBinding
import com.google.android.gms.ads.admanager.AdManagerAdRequest

@Composable
private fun AdMobMediumRectangle() {
    AndroidViewBinding(
        factory = AdMediumRectangleBinding::inflate,
    ) {
        // AndroidViewBinding runs this block after inflation and again on recomposition, so each
        // run builds a fresh default request and loads an ad again.
        val adRequest: AdManagerAdRequest =
            AdManagerAdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
