/*
 * Exposes the repository's sponsorship LiveData to the UI, starts loading for an app name, and
 * logs display and click analytics events named after the current campaign. Event names are built
 * from the sponsorship value at the moment of each call, so tracking before data arrives uses a
 * fallback name.
 */
package com.dorrerex.tools.sponsorship.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dorrerex.analytics.FirebaseSalemAnalytics
import com.dorrerex.tools.sponsorship.models.Sponsorship
import com.dorrerex.tools.sponsorship.repository.SponsorshipRepository

class SponsorshipViewModel(
    val app: Application
) : ViewModel() {
    private val repository = SponsorshipRepository(app.applicationContext)
    val sponsorship: LiveData<Sponsorship?> = repository.sponsorship

    fun loadSponsorshipData(appName: String) = repository.loadSponsorshipCampaignData(appName)

    fun trackEvent(eventType: Int) {
        val firebaseInstance = FirebaseSalemAnalytics.getInstance(app.applicationContext)
        // Before any sponsorship has loaded, events fall back to the name "sponsorship", giving
        // "sponsorship_display" or "sponsorship_click".
        val campaignName = sponsorship.value?.campaignName ?: "sponsorship"
        val finalName = getAnalyticsEventName(campaignName)
        // Event types other than EVENT_ON_DISPLAY and EVENT_ON_CLICK log nothing.
        when (eventType) {
            EVENT_ON_DISPLAY -> {
                val display = "${finalName}_display"
                firebaseInstance.logEvent(display, Bundle())
            }
            EVENT_ON_CLICK -> {
                val onClick = "${finalName}_click"
                val onClickExtras = Bundle()
                onClickExtras.putString("url", sponsorship.value?.sponsorUrl ?: "")
                firebaseInstance.logEvent(onClick, onClickExtras)
            }
        }
    }

    // Short names get underscores; long names collapse to the initials of each word
    private fun getAnalyticsEventName(campaignName: String): String =
        if (campaignName.length < 30) {
            campaignName.replace(" ", "_")
        } else {
            // E.g. "Big Autumn Savings Week For Everyone" (36 chars) becomes "BASWFE"; empty
            // segments from repeated spaces add nothing.
            val nameSegments = campaignName.split(" ")
            var newCampaignName = ""
            nameSegments.forEach {
                newCampaignName += if (it.isNotEmpty()) it[0] else ""
            }
            newCampaignName
        }

    companion object {
        private const val TAG = "SPONSORSHIP_VIEW_MODEL"
        const val EVENT_ON_DISPLAY = 1
        const val EVENT_ON_CLICK = 2
    }
}
