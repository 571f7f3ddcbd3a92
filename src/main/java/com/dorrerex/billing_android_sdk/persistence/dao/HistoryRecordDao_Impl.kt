package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.dorrerex.billing_android_sdk.persistence.entity.HistoryRecord

import kotlin.reflect.KClass

/**
 * Stores the purchase history Play returns, one row per purchase token.
 */
public class HistoryRecordDao_Impl(
    private val __db: RoomDatabase,
) : HistoryRecordDao {
    private val __insertAdapterOfHistoryRecord: EntityInsertAdapter<HistoryRecord> =
        HistoryRecordInsertAdapter()

    public override fun save(historyRecord: HistoryRecord): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfHistoryRecord.insertAndReturnId(_connection, historyRecord)
    }

    public override fun getByToken(token: String): HistoryRecord? = performBlocking(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("Select * from HistoryRecord where purchaseToken= ?")
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, token)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfHistoryObject: Int = getColumnIndexOrThrow(_stmt, "historyObject")
            val _result: HistoryRecord?
            if (_stmt.step()) {
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpHistoryObject: String?
                if (_stmt.isNull(_columnIndexOfHistoryObject)) {
                    _tmpHistoryObject = null
                } else {
                    _tmpHistoryObject = _stmt.getText(_columnIndexOfHistoryObject)
                }
                _result =
                    HistoryRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpPurchaseTime,_tmpHistoryObject)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    private class HistoryRecordInsertAdapter : EntityInsertAdapter<HistoryRecord>() {
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `HistoryRecord` (`id`,`purchaseToken`,`productId`,`purchaseTime`,`historyObject`) VALUES (nullif(?, 0),?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: HistoryRecord) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.purchaseToken)
            statement.bindText(3, entity.productId)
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
