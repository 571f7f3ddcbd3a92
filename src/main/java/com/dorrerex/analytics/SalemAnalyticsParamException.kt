package com.dorrerex.analytics

/**
 * Thrown by FirebaseSalemAnalytics when a type code or user property name is not accepted; nothing
 * is logged in that case.
 */
class SalemAnalyticsParamException(message: String) : Exception(message)
