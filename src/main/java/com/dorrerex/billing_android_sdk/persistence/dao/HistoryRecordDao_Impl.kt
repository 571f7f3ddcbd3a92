/*
 * Carries out HistoryRecordDao.save. performBlocking runs the insert on a writable connection
 * inside a transaction and blocks the calling thread until it ends. The adapter binds the record's
 * fields into a prepared INSERT and returns the new row id.
 */
package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.dorrerex.billing_android_sdk.persistence.entity.HistoryRecord

import kotlin.reflect.KClass

/**
 * Stores the purchase history Play returns.
 */
public class HistoryRecordDao_Impl(
    private val __db: RoomDatabase,
) : HistoryRecordDao {
    private val __insertAdapterOfHistoryRecord: EntityInsertAdapter<HistoryRecord> =
        HistoryRecordInsertAdapter()

    public override fun save(historyRecord: HistoryRecord): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfHistoryRecord.insertAndReturnId(_connection, historyRecord)
    }

    private class HistoryRecordInsertAdapter : EntityInsertAdapter<HistoryRecord>() {
        /**
         * nullif(?, 0) turns an id of 0 into NULL so the database generates the key;
         * runSaveHistoryRecords always passes 0, so each record gets a new id, while a nonzero id
         * already taken aborts the insert.
         */
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `HistoryRecord` (`id`,`purchaseToken`,`productId`,`purchaseTime`,`historyObject`) VALUES (nullif(?, 0),?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: HistoryRecord) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.purchaseToken)
            statement.bindText(3, entity.productId)
            // purchaseTime and historyObject may be null and then bind SQL NULL; parameters 1 to 3
            // are bound without a null check.
            val _tmpPurchaseTime: Long? = entity.purchaseTime
            if (_tmpPurchaseTime == null) statement.bindNull(4) else statement.bindLong(4, _tmpPurchaseTime)
            val _tmpHistoryObject: String? = entity.historyObject
            if (_tmpHistoryObject == null) statement.bindNull(5) else statement.bindText(5, _tmpHistoryObject)
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
