package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dorrerex.billing_android_sdk.persistence.entity.HistoryRecord

@Dao
interface HistoryRecordDao {
    @Insert
    fun save(historyRecord: HistoryRecord): Long

    @Query("Select * from HistoryRecord where purchaseToken= :token")
    fun getByToken(token: String): HistoryRecord?
}
