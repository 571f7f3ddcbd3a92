/*
 * Wraps one FirebaseAnalytics instance in a process-wide singleton reached through getInstance,
 * because the constructor is private. Each logging method builds an event name from a type code or
 * string and fills a Bundle, then forwards both to Firebase. The string banner overloads turn
 * sizes into integer codes and call the integer overloads. Unknown codes throw
 * SalemAnalyticsParamException before anything is logged.
 */
package com.dorrerex.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseSalemAnalytics private constructor(context: Context) {

    /**
     * This is assigned once in init. It is a public var, so a caller can replace it or set it to
     * null, and after that every method here does nothing through the safe calls.
     */
    var firebaseAnalytics: FirebaseAnalytics? = null

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Ghi một sự kiện với tên và nội dung cho trước.
     *
     * @param eventName Tên của sự kiện
     * @param params Nội dung mô tả về sự kiện; nếu là `null` thì gửi một Bundle rỗng
     */
    fun logEvent(eventName: String?, params: Bundle?) {
        // A null eventName throws NullPointerException through !!, and null params are replaced by
        // an empty Bundle.
        firebaseAnalytics?.logEvent(eventName!!, params ?: Bundle())
    }

    /**
     * Ghi sự kiện khi người dùng xem nội dung
     */
    fun logView(screen: String) {
        // For example, screen "Home" gives the event name "Screen_Home", with no check on the
        // name's length or characters.
        val eventName = "Screen_$screen"
        firebaseAnalytics?.logEvent(eventName, Bundle())
    }

    @Throws(SalemAnalyticsParamException::class)
    fun logNotification(type: Int, status: String) {
        val eventName: String
        // The else branch throws, so when the code is unknown no event is sent.
        when (type) {
            LOCAL_NOTIFICATION -> {
                eventName = TYPE_LOCAL_NOTIFICATION_VALUE
            }
            PUSH_NOTIFICATION -> {
                eventName = TYPE_PUSH_NOTIFICATION_VALUE
            }
            else -> {
                throw SalemAnalyticsParamException("Notification type must be LOCAL_NOTIFICATION or PUSH_NOTIFICATION")
            }
        }
        val bundle = Bundle()
        bundle.putString(PARAM_STATUS, status)
        // For example, LOCAL_NOTIFICATION with status "Open" logs Local_Notification with
        // Status="Open" and Local_Notification=1.
        bundle.putLong(eventName, 1)
        firebaseAnalytics?.logEvent(eventName, bundle)
    }

    @Throws(SalemAnalyticsParamException::class)
    fun logAdBanner(adType: Int, screen: String, eventType: String) {
        // eventType is appended without checking, so 2002 with "Clicked" gives
        // Ad_Banner_300x250_Clicked.
        val eventName = when (adType) {
            AD_BANNER_320x50 -> {
                "Ad_Banner_320x50_$eventType"
            }
            AD_BANNER_300x250 -> {
                "Ad_Banner_300x250_$eventType"
            }
            else -> {
                throw SalemAnalyticsParamException("Ad type must be AD_BANNER_320x50 or AD_BANNER_320x250")
            }
        }
        val bundle = Bundle()
        bundle.putString(PARAM_SCREEN, screen)
        firebaseAnalytics?.logEvent(eventName, bundle)
    }

    @Throws(SalemAnalyticsParamException::class)
    fun logAdBanner(adType: String, screen: String, eventType: String) {
        // The string is checked here, so the integer overload it calls always receives a valid
        // code.
        when (adType) {
            AD_BANNER_TYPE_320x50 -> {
                logAdBanner(AD_BANNER_320x50, screen, eventType)
            }
            AD_BANNER_TYPE_300x250 -> {
                logAdBanner(AD_BANNER_300x250, screen, eventType)
            }
            else -> {
                throw SalemAnalyticsParamException("Ad type must be AD_BANNER_320x50, AD_BANNER_320x250")
            }
        }
    }

    @Throws(SalemAnalyticsParamException::class)
    fun logAdBannerError(adType: Int, screen: String, error: String) {
        // The suffix is always "Error", and the failure text goes into the Bundle under
        // PARAM_ERROR.
        val eventName = when (adType) {
            AD_BANNER_320x50 -> {
                "Ad_Banner_320x50_Error"
            }
            AD_BANNER_300x250 -> {
                "Ad_Banner_300x250_Error"
            }
            else -> {
                throw SalemAnalyticsParamException("Ad type must be AD_BANNER_320x50 or AD_BANNER_320x250")
            }
        }
        val bundle = Bundle()
        bundle.putString(PARAM_SCREEN, screen)
        bundle.putString(PARAM_ERROR, error)
        firebaseAnalytics?.logEvent(eventName, bundle)
    }

    @Throws(SalemAnalyticsParamException::class)
    fun logAdBannerError(adType: String, screen: String, error: String) {
        when (adType) {
            AD_BANNER_TYPE_320x50 -> {
                logAdBannerError(AD_BANNER_320x50, screen, error)
            }
            AD_BANNER_TYPE_300x250 -> {
                logAdBannerError(AD_BANNER_300x250, screen, error)
            }
            else -> {
                throw SalemAnalyticsParamException("Ad type must be AD_BANNER_320x50, AD_BANNER_320x250")
            }
        }
    }

    /**
     * Đặt một thuộc tính người dùng.
     *
     * @param name Tên của thuộc tính người dùng; các tên trong [INVALID_USER_PROPERTY_NAMES] bị từ chối
     * @param value Giá trị của thuộc tính người dùng
     */
    @Throws(SalemAnalyticsParamException::class)
    fun setUserProperty(name: String, value: String?) {
        // The array is copied to a list on each call. The exception is thrown before Firebase is
        // called, so a rejected property stays unchanged.
        if (INVALID_USER_PROPERTY_NAMES.toList().contains(name)) {
            throw SalemAnalyticsParamException("Invalid User Property name $name \nSee: https://firebase.google.com/docs/analytics/user-properties?platform=android")
        }
        firebaseAnalytics?.setUserProperty(name, value)
    }

    companion object {
        const val TAG = "SALEM_ANALYTICS"

        @Volatile
        private var INSTANCE: FirebaseSalemAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseSalemAnalytics {
            // When an instance exists it is returned without locking. Otherwise a new one is built
            // from the application context, so the singleton holds no Activity, and it is then
            // stored.
            return INSTANCE ?: synchronized(this) {
                val instance = FirebaseSalemAnalytics(context.applicationContext)
                INSTANCE = instance
                instance
            }
        }

    }
}
