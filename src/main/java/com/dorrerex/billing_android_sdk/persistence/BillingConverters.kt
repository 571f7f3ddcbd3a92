package com.dorrerex.billing_android_sdk.persistence

/**
 * Type converters for the database. Every column maps to a type SQLite stores directly, so none
 * are needed.
 */
class BillingConverters
