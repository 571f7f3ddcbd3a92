/*
 * Holds one purchase-history row: token, product id, an optional time and optional history text.
 */
package com.dorrerex.billing_android_sdk.persistence.entity

data class HistoryRecord(
    val id: Int,
    val purchaseToken: String,
    val productId: String,
    val purchaseTime: Long?,
    val historyObject: String?
)
