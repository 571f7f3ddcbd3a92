/*
 * Room inserts each HistoryRecord, aborting on a conflict, and returns the new row id.
 */
package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import com.dorrerex.billing_android_sdk.persistence.entity.HistoryRecord

@Dao
interface HistoryRecordDao {
    @Insert
    fun save(historyRecord: HistoryRecord): Long
}
