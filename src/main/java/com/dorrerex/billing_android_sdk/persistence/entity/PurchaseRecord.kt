/*
 * Holds one purchase row with nullable acknowledged, consumed and active flags, an optional
 * purchase time and optional data text.
 */
package com.dorrerex.billing_android_sdk.persistence.entity

data class PurchaseRecord(
    val id: Int,
    val purchaseToken: String,
    val productId: String,
    val isAcknowledged: Boolean?,
    val isConsumed: Boolean?,
    val isActive: Boolean?,
    val purchaseTime: Long?,
    val data: String?
)
