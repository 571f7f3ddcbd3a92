package com.dorrerex.allpassnewsletter

import android.content.Context
import com.dorrerex.allpassnewsletter.model.NewsletterSignupRecord
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking

/**
 * Keeps the module's state in NewsletterPreferences: the app launch count, the last subscription
 * status and the last signup record (as JSON).
 */
class NewsletterUtils(context: Context) {

    private val preferences = NewsletterPreferences(context)

    /**
     * Adds one to the launch count. The write is joined, so the next call reads the new count.
     */
    fun setAppLaunch() {
        val launches = preferences.getIntJvm(Constants.APP_LAUNCHES_COUNT)
        runBlocking {
            preferences.putInt(Constants.APP_LAUNCHES_COUNT, launches + 1).join()
        }
    }

    fun setSubscriptionStatus(subscribed: Boolean) {
        preferences.putBoolean(Constants.SUBSCRIPTION_STATUS, subscribed)
    }

    fun saveRecord(record: NewsletterSignupRecord) {
        preferences.putString(Constants.NEWS_LETTER_SUBSCRIPTION, Gson().toJson(record))
    }
}
