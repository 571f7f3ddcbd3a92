package com.dorrerex.billing_android_sdk

import com.android.billingclient.api.PurchaseHistoryRecord
import com.dorrerex.billing_android_sdk.persistence.entity.HistoryRecord

/**
 * Stores each record under its first product id. Blocks on the database, so it runs off the main
 * thread.
 */
fun List<PurchaseHistoryRecord>.runSaveHistoryRecords(client: SalemBillingClient6) {
    for (record in this) {
        client.historyRecordDao.save(
            HistoryRecord(
                id = 0,
                purchaseToken = record.purchaseToken,
                productId = record.products[0],
                purchaseTime = record.purchaseTime,
                historyObject = record.originalJson
            )
        )
    }
}
