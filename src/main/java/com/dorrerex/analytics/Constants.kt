/*
 * Holds the codes and names shared with FirebaseSalemAnalytics. Integer codes pick the
 * notification kind or banner size, and the size strings map onto those same integer codes. The
 * other strings are used as event names, Bundle keys or status values. setUserProperty rejects the
 * names in INVALID_USER_PROPERTY_NAMES only on an exact, case-sensitive match, so "Age" is refused
 * but "AGE" is accepted.
 */
package com.dorrerex.analytics

// Notification Type
const val LOCAL_NOTIFICATION = 1001
/**
 * logNotification accepts only this code and LOCAL_NOTIFICATION; any other integer throws
 * SalemAnalyticsParamException.
 */
const val PUSH_NOTIFICATION = 1002

// User Property
val INVALID_USER_PROPERTY_NAMES = arrayOf("Age", "Gender", "Interest", "age", "gender", "interest")
/**
 * These three are Bundle keys: the banner methods store the screen and error text under them, and
 * logNotification stores its status under PARAM_STATUS.
 */
const val PARAM_SCREEN = "Screen"
const val PARAM_STATUS = "Status"
const val PARAM_ERROR = "Error"

// Event Status
const val TYPE_AD_EVENT_OPENED = "Opened"
/**
 * These strings suit the eventType argument of logAdBanner, which appends it unchecked, so size
 * 2001 with "Impression" logs Ad_Banner_320x50_Impression.
 */
const val TYPE_AD_EVENT_IMPRESSION = "Impression"
const val TYPE_AD_EVENT_CLICKED = "Clicked"
const val TYPE_AD_EVENT_CLOSED = "Closed"
const val TYPE_AD_EVENT_LOADED = "Loaded"
/**
 * logNotification uses each of these values twice, as the event name and as a Bundle key holding
 * the long value 1.
 */
const val TYPE_LOCAL_NOTIFICATION_VALUE = "Local_Notification"
const val TYPE_PUSH_NOTIFICATION_VALUE = "Push_Notification"
/**
 * These strings suit the status argument of logNotification, which stores any string without
 * checking it against this set.
 */
const val PARAM_NOTIFICATION_STATUS_CREATED = "Created"
const val PARAM_NOTIFICATION_STATUS_RECEIVED = "Received"
const val PARAM_NOTIFICATION_STATUS_ENABLE = "Enable"
const val PARAM_NOTIFICATION_STATUS_DISABLE = "Disable"
const val PARAM_NOTIFICATION_STATUS_OPEN = "Open"
const val PARAM_NOTIFICATION_STATUS_DISMISS = "Dismiss"
const val PARAM_NOTIFICATION_STATUS_BLOCK = "Block"

// Ad Type
const val AD_BANNER_320x50 = 2001
/**
 * logAdBanner and logAdBannerError accept only these two integer codes.
 */
const val AD_BANNER_300x250 = 2002
/**
 * The string overloads map "320x50" to 2001 and "300x250" to 2002, so both routes log the same
 * event names.
 */
const val AD_BANNER_TYPE_320x50 = "320x50"
const val AD_BANNER_TYPE_300x250 = "300x250"

// Notification Param
const val PARAM_PUSH_NOTIFICATION_RECEIVED = "Push_Notification_Received"
/**
 * The values follow the pattern kind, then "Notification", then status.
 */
const val PARAM_PUSH_NOTIFICATION_DISMISS = "Push_Notification_Dismiss"
const val PARAM_PUSH_NOTIFICATION_OPEN = "Push_Notification_Open"
const val PARAM_PUSH_NOTIFICATION_SENT = "Push_Notification_Sent"

const val PARAM_LOCAL_NOTIFICATION_RECEIVED = "Local_Notification_Received"
const val PARAM_LOCAL_NOTIFICATION_DISMISS = "Local_Notification_Dismiss"
const val PARAM_LOCAL_NOTIFICATION_OPEN = "Local_Notification_Open"
const val PARAM_LOCAL_NOTIFICATION_SENT = "Local_Notification_Sent"
const val PARAM_LOCAL_NOTIFICATION_BLOCK = "Local_Notification_Block"

// Analytics Name
const val EVENT_INTERSTITIAL_AD_FAILED_TO_LOAD: String = "Ad_Interstitial_Load_Error"
/**
 * In these values FULLSCREEN_CONTENT shortens to "Fs", which keeps every name well under the
 * 40-character limit that Firebase Analytics sets on event names.
 */
const val EVENT_INTERSTITIAL_AD_LOADED: String = "Ad_Interstitial_Loaded"
const val EVENT_INTERSTITIAL_AD_FAILED_TO_SHOW_FULLSCREEN_CONTENT: String = "Ad_Interstitial_Error_Fs"
const val EVENT_INTERSTITIAL_AD_SHOWED_FULLSCREEN_CONTENT: String = "Ad_Interstitial_Showed_Fs"
const val EVENT_INTERSTITIAL_AD_DISMISSED_FULLSCREEN_CONTENT: String = "Ad_Interstitial_Dismissed_Fs"
const val EVENT_INTERSTITIAL_AD_IMPRESSION: String = "Ad_Interstitial_Impression"
const val EVENT_INTERSTITIAL_AD_CLICKED: String = "Ad_Interstitial_Clicked"

const val EVENT_APP_OPEN_AD_FAILED_TO_LOAD: String = "Ad_AppOpenAd_Load_Error"
const val EVENT_APP_OPEN_AD_LOADED: String = "Ad_AppOpenAd_Loaded"
const val EVENT_APP_OPEN_AD_FAILED_TO_SHOW_FULLSCREEN_CONTENT: String = "Ad_AppOpenAd_Error_Fs"
const val EVENT_APP_OPEN_AD_SHOWED_FULLSCREEN_CONTENT: String = "Ad_AppOpenAd_Showed_Fs"
const val EVENT_APP_OPEN_AD_DISMISSED_FULLSCREEN_CONTENT: String = "Ad_AppOpenAd_Dismissed_Fs"
const val EVENT_APP_OPEN_AD_IMPRESSION: String = "Ad_AppOpenAd_Impression"
const val EVENT_APP_OPEN_AD_CLICKED: String = "Ad_AppOpenAd_Clicked"

/**
 * The native-ad names use the prefix "Ad_Native_", while the video names below add "Video_" after
 * it.
 */
const val EVENT_NATIVE_AD_LOADED: String = "Ad_Native_Loaded"
const val EVENT_NATIVE_AD_ERROR: String = "Ad_Native_Error"
const val EVENT_NATIVE_AD_OPENED: String = "Ad_Native_Opened"
const val EVENT_NATIVE_AD_CLOSED: String = "Ad_Native_Closed"
const val EVENT_NATIVE_AD_IMPRESSION: String = "Ad_Native_Impression"
const val EVENT_NATIVE_AD_CLICKED: String = "Ad_Native_Clicked"
const val EVENT_NATIVE_AD_VIDEO_START = "Ad_Native_Video_Start"
const val EVENT_NATIVE_AD_VIDEO_PLAY = "Ad_Native_Video_Play"
const val EVENT_NATIVE_AD_VIDEO_PAUSE = "Ad_Native_Video_Pause"
const val EVENT_NATIVE_AD_VIDEO_END = "Ad_Native_Video_End"
const val EVENT_NATIVE_AD_VIDEO_MUTE = "Ad_Native_Video_Mute"
