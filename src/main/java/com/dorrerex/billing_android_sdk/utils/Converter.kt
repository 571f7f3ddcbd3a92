package com.dorrerex.billing_android_sdk.utils

import com.android.billingclient.api.Purchase

class Converter {
    /**
     * The purchase as Play sent it.
     */
    fun toJson(purchase: Purchase): String = purchase.originalJson
}
