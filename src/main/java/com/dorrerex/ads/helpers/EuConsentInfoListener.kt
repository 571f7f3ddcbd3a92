/*
 * Receives the show-ads, stop-ads and error callbacks that setEuConsentManager forwards from the
 * consent manager.
 */
package com.dorrerex.ads.helpers

interface EuConsentInfoListener {
    fun onShowAds()
    fun onStopAds()
    fun onError()
}
