package com.dorrerex.billing_android_sdk.persistence.entity

/**
 * One row per setting name; value may be null.
 */
data class Setting(
    val name: String,
    val value: String?
)
