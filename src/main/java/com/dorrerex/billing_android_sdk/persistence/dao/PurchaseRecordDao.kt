/*
 * Room DAO for PurchaseRecord rows, covering insert, delete and update by entity, lookups by id or
 * token, and queries that filter on the acknowledged and consumed flags. Methods that return Flow
 * emit the current list and emit again whenever the table changes. The others run once and block,
 * so callers keep them off the main thread.
 */
package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dorrerex.billing_android_sdk.persistence.entity.PurchaseRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface PurchaseRecordDao {
    @Insert
    fun save(purchaseRecord: PurchaseRecord): Long

    @Delete
    fun delete(purchaseRecord: PurchaseRecord)

    @Update
    fun update(purchaseRecord: PurchaseRecord)

    @Query("Select * from PurchaseRecord where id = :id")
    fun getById(id: Int): PurchaseRecord?

    @Query("Select * from PurchaseRecord where purchaseToken= :token")
    fun getByToken(token: String): PurchaseRecord?

    @Query("Select * from PurchaseRecord where productId= :productId and acknowledged = 1 and consumed = 0 order by id desc limit 1")
    fun getByProductId(productId: String): PurchaseRecord?

    @Query("Select * from PurchaseRecord where productId= :productId and acknowledged = 1 and consumed = 0 order by id desc limit 1")
    fun getByProductIdAsync(productId: String): PurchaseRecord?

    @Query("Select * from PurchaseRecord where productId= :productId")
    fun getProductsByProductId(productId: String): Flow<List<PurchaseRecord>>

    /**
     * With true this yields acknowledged, unconsumed rows, and with false it yields
     * unacknowledged, unconsumed ones; consumed rows never appear.
     */
    @Query("Select * from PurchaseRecord where consumed = 0 and acknowledged = :isAcknowledged")
    fun getAcknowledgedProducts(isAcknowledged: Boolean): Flow<List<PurchaseRecord>>

    /**
     * true lists the consumed rows and false the unconsumed ones, whatever their acknowledgement.
     */
    @Query("Select * from PurchaseRecord where consumed = :isConsumed")
    fun getProductByConsumedStatus(isConsumed: Boolean): Flow<List<PurchaseRecord>>

    /**
     * Returns rows whose token is absent from tokens; Room expands the list into one bound
     * parameter per element, so an empty list matches every row and a very long one can exceed
     * SQLite's parameter limit.
     */
    @Query("Select * from PurchaseRecord where purchaseToken not in(:tokens)")
    fun getInvalidPurchases(tokens: List<String>): List<PurchaseRecord>
}
