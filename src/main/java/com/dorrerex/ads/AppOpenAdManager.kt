/*
 * Keeps one app open ad loaded and shows it over an activity, with all state held in this object.
 * initialize starts the Mobile Ads SDK and, once it reports ready, stores the ad unit id and makes
 * the first loadAd call. showAdIfAvailable, or the delayed showAfterLaunch, shows the cached ad.
 * The full screen callback it attaches clears the ad, resets isShowingAd, tells the caller and
 * loads the next one. Loads, shows, dismissals, errors, impressions and clicks are logged as
 * events through FirebaseSalemAnalytics.
 */
package com.dorrerex.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.dorrerex.analytics.FirebaseSalemAnalytics
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AppOpenAdManager {

    private const val TAG = "AppOpenAdManager"
    /**
     * Replaced by the id passed to initialize only when the SDK's init callback runs, so a loadAd
     * call before that uses this value.
     */
    private var adUnitId = "ca-app-pub-3940256099942544/3419835294"
    /**
     * Set just before show and cleared by the dismiss or failed-to-show callback; while true,
     * further show calls return without calling their listener.
     */
    @JvmStatic
    var isShowingAd = false
    @JvmStatic
    var shouldDisplayAd = true
    /**
     * Epoch milliseconds of the last successful load, used by isAdAvailable to expire the cached
     * ad.
     */
    private var loadTime: Long = 0
    private var appOpenAd: AppOpenAd? = null
    /**
     * Guards loadAd so overlapping calls start only one request; reset on both load success and
     * failure.
     */
    private var isLoadingAd = false

    /**
     * Told when a show attempt is over: after dismissal, after a failed show, or at once when no
     * ad is cached.
     */
    fun interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    @JvmStatic
    fun initialize(application: Application, adUnitId: String) {
        // The id and the first load wait for the completion callback, so the first request goes
        // out after the SDK has initialized.
        MobileAds.initialize(application) { status: InitializationStatus ->
            Log.d(TAG, "MobileAds initialized: $status")
            this.adUnitId = adUnitId
            loadAd(application)
        }
    }


    @JvmStatic
    fun showAfterLaunch(activity: Activity, displayAfter: Int = 2, onShowAdCompleteListener: OnShowAdCompleteListener) {
        // displayAfter is in seconds, so the default 2 waits 2000 ms; the coroutine is not tied to
        // the activity's lifecycle, hence the finishing check after the delay.
        CoroutineScope(Dispatchers.Main).launch {
            delay(displayAfter * 1000L)
            // An activity closed during the delay gets no ad.
            if (!activity.isFinishing && !activity.isDestroyed) showAdIfAvailable(activity, onShowAdCompleteListener)
        }
    }

    @JvmStatic
    fun showAdIfAvailable(activity: Activity) {
        // Uses a no-op listener for callers that don't need to know when the attempt ends.
        showAdIfAvailable(activity, OnShowAdCompleteListener {})
    }

    @JvmStatic
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        if (isShowingAd) {
            Log.d(TAG, "The app open ad is already showing.")
            return
        }

        // With no ad cached the listener fires at once so callers waiting on it carry on; no load
        // is started here.
        if (appOpenAd == null) {
            Log.d(TAG, "The app open ad is not ready yet.")
            onShowAdCompleteListener.onShowAdComplete()
            return
        }

        // The callback is attached before show so dismiss and failure reach this listener, and
        // isShowingAd is set before the launch so a second call in the meantime is rejected.
        setFullScreenContentCallback(activity, onShowAdCompleteListener)
        isShowingAd = true
        CoroutineScope(Dispatchers.Main).launch {
            appOpenAd?.show(activity)
        }
    }

    /**
     * Each call replaces the ad's previous callback, so only the latest listener and activity get
     * events.
     */
    private fun setFullScreenContentCallback(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad dismissed fullscreen content.")
                // Clearing the shown ad makes isAdAvailable false, so the loadAd call below really
                // requests a new ad.
                appOpenAd = null
                isShowingAd = false
                onShowAdCompleteListener.onShowAdComplete()
                loadAd(activity)
                FirebaseSalemAnalytics.getInstance(activity)
                    .logEvent("Ad_AppOpenAd_Dismissed_Fs", Bundle())
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad Failed To Show Full Screen Content -? ${getErrorReason(adError.code)}")
                appOpenAd = null
                isShowingAd = false
                onShowAdCompleteListener.onShowAdComplete()
                loadAd(activity)
                val params = Bundle().apply {
                    putString("Error", getErrorReason(adError.code))
                }
                FirebaseSalemAnalytics.getInstance(activity)
                    .logEvent("Ad_AppOpenAd_Error_Fs", params)
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                FirebaseSalemAnalytics.getInstance(activity)
                    .logEvent("Ad_AppOpenAd_Showed_Fs", Bundle())
            }

            override fun onAdImpression() {
                Log.d(TAG, "The ad recorded an impression.")
                FirebaseSalemAnalytics.getInstance(activity)
                    .logEvent("Ad_AppOpenAd_Impression", Bundle())
            }

            override fun onAdClicked() {
                Log.d(TAG, "The ad was clicked.")
                FirebaseSalemAnalytics.getInstance(activity)
                    .logEvent("Ad_AppOpenAd_Clicked", Bundle())
            }
        }
    }

    /**
     * Returns at once when a load is running or a fresh ad is cached; a cached ad older than four
     * hours does not block a new load, which replaces it on success.
     */
    fun loadAd(context: Context) {
        if (isLoadingAd || isAdAvailable()) {
            return
        }

        isLoadingAd = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context,
            adUnitId,
            request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Log.d(TAG, "App open ad loaded.")
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = Date().time
                    FirebaseSalemAnalytics.getInstance(context)
                        .logEvent("Ad_AppOpenAd_Loaded", Bundle())
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, "App open ad failed to load with error: ${getErrorReason(loadAdError.code)}")
                    // The load is not retried here; the next loadAd call tries again.
                    isLoadingAd = false
                    val params = Bundle().apply {
                        putString("Error", getErrorReason(loadAdError.code))
                    }
                    FirebaseSalemAnalytics.getInstance(context)
                        .logEvent("Ad_AppOpenAd_Load_Error", params)
                }
            }
        )
    }

    /**
     * With numHours 4 the limit is 14,400,000 ms; an ad loaded three hours ago gives 10,800,000,
     * which is less, so this returns true.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return (dateDifference < numMilliSecondsPerHour * numHours)
    }

    private fun isAdAvailable(): Boolean {
        // Before any load loadTime is 0, so the age check alone would fail, and appOpenAd is null
        // then anyway.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }
    
    /**
     * Turns the four listed AdRequest error codes into labels for logs and the Error event
     * parameter; any other code gives "Unknown error".
     */
    private fun getErrorReason(errorCode: Int): String {
        return when (errorCode) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> "Internal error"
            AdRequest.ERROR_CODE_INVALID_REQUEST -> "Invalid request"
            AdRequest.ERROR_CODE_NETWORK_ERROR -> "Network Error"
            AdRequest.ERROR_CODE_NO_FILL -> "No fill"
            else -> "Unknown error"
        }
    }

}
