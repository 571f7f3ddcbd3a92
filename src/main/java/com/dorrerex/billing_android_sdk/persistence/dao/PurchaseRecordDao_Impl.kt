/*
 * Persists PurchaseRecord rows in a Room database and maps them back into PurchaseRecord objects.
 * Writes go through three statement adapters held as fields, and the insert and update adapters
 * fill their parameters through the shared bindPurchaseRecord and bindFlag helpers in the
 * companion. Each read prepares a statement on the connection Room passes in, binds arguments
 * starting at 1, looks up every column index by name, and turns each row into a PurchaseRecord,
 * mapping nullable integer flags to nullable Booleans. Single-row and plain-list lookups block the
 * calling thread until done, while the three Flow queries run again whenever the PurchaseRecord
 * table changes.
 */
package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.dorrerex.billing_android_sdk.persistence.entity.PurchaseRecord

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Store purchase and their process step as they were processed
 */
public class PurchaseRecordDao_Impl(
    private val __db: RoomDatabase,
) : PurchaseRecordDao {
    /**
     * Runs the INSERT built by PurchaseRecordInsertAdapter, and save uses it to get back the id of
     * the new row.
     */
    private val __insertAdapterOfPurchaseRecord: EntityInsertAdapter<PurchaseRecord> =
        PurchaseRecordInsertAdapter()

    /**
     * Matches on id alone, so the other fields of the passed record play no part in which row is
     * removed.
     */
    private val __deleteAdapterOfPurchaseRecord: EntityDeleteOrUpdateAdapter<PurchaseRecord> =
        PurchaseRecordDeleteAdapter()

    /**
     * Rewrites all eight columns of the row whose id equals the passed record's id.
     */
    private val __updateAdapterOfPurchaseRecord: EntityDeleteOrUpdateAdapter<PurchaseRecord> =
        PurchaseRecordUpdateAdapter()

    /**
     * The flags mean not read-only and inside a transaction. Returns the row id SQLite reports for
     * the insert. If the record's id is 0, the nullif in the INSERT lets the database choose the
     * key, and that chosen id is the value returned. A constraint failure aborts the statement,
     * and the exception propagates out of save.
     */
    public override fun save(purchaseRecord: PurchaseRecord): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfPurchaseRecord.insertAndReturnId(_connection, purchaseRecord)
    }

    /**
     * Runs as a write inside a transaction. If no row has the record's id, nothing is deleted and
     * no error is raised.
     */
    public override fun delete(purchaseRecord: PurchaseRecord): Unit = performBlocking(__db, false, true) { _connection ->
        __deleteAdapterOfPurchaseRecord.handle(_connection, purchaseRecord)
    }

    /**
     * Matches by id like delete, so a record whose id is not in the table updates nothing. The
     * other seven columns are overwritten even if only one field of the record changed.
     */
    public override fun update(purchaseRecord: PurchaseRecord): Unit = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfPurchaseRecord.handle(_connection, purchaseRecord)
    }

    /**
     * Read-only and outside a transaction. Returns null when no row has that id. The statement is
     * closed in finally whether mapping succeeds or throws.
     */
    public override fun getById(id: Int): PurchaseRecord? = performBlocking(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("Select * from PurchaseRecord where id = ?")
        try {
            // SQLite parameters are numbered from 1, so the single id argument goes to index 1.
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, id.toLong())
            // Indexes are found by name in the SELECT * result, so the physical column order of
            // the table does not matter. A missing column throws before any row is read.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
            val _columnIndexOfConsumed: Int = getColumnIndexOrThrow(_stmt, "consumed")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfPurchaseObject: Int = getColumnIndexOrThrow(_stmt, "purchaseObject")
            val _result: PurchaseRecord?
            if (_stmt.step()) {
                val _tmpId: Int
                // The id is read as a 64-bit value and narrowed to Int for the record.
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                // The token and product id are read with no null check, because the record takes
                // them as non-null Strings.
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpAcknowledged: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfAcknowledged)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfAcknowledged).toInt()
                }
                // Any non-zero stored value counts as true: 1 gives true, 0 gives false, 5 gives
                // true, and NULL stays null.
                _tmpAcknowledged = _tmp?.let { it != 0 }
                val _tmpConsumed: Boolean?
                val _tmp_1: Int?
                if (_stmt.isNull(_columnIndexOfConsumed)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfConsumed).toInt()
                }
                _tmpConsumed = _tmp_1?.let { it != 0 }
                val _tmpActive: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfActive)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                }
                _tmpActive = _tmp_2?.let { it != 0 }
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpPurchaseObject: String?
                if (_stmt.isNull(_columnIndexOfPurchaseObject)) {
                    _tmpPurchaseObject = null
                } else {
                    _tmpPurchaseObject = _stmt.getText(_columnIndexOfPurchaseObject)
                }
                // Arguments follow the constructor order, which is the same as the order of the
                // eight columns read above.
                _result =
                    PurchaseRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpAcknowledged,_tmpConsumed,_tmpActive,_tmpPurchaseTime,_tmpPurchaseObject)
            } else {
                _result = null
            }
            _result
        } finally {
            // Closing here releases the prepared statement even when a column lookup or a read
            // throws.
            _stmt.close()
        }
    }

    /**
     * Same shape as getById, but matched on purchaseToken. With no ORDER BY, if several rows share
     * a token, the query does not fix which one step returns first.
     */
    public override fun getByToken(token: String): PurchaseRecord? = performBlocking(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("Select * from PurchaseRecord where purchaseToken= ?")
        try {
            var _argIndex: Int = 1
            // The token is bound as a parameter, never spliced into the SQL text.
            _stmt.bindText(_argIndex, token)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
            val _columnIndexOfConsumed: Int = getColumnIndexOrThrow(_stmt, "consumed")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfPurchaseObject: Int = getColumnIndexOrThrow(_stmt, "purchaseObject")
            val _result: PurchaseRecord?
            if (_stmt.step()) {
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpAcknowledged: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfAcknowledged)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfAcknowledged).toInt()
                }
                _tmpAcknowledged = _tmp?.let { it != 0 }
                val _tmpConsumed: Boolean?
                val _tmp_1: Int?
                if (_stmt.isNull(_columnIndexOfConsumed)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfConsumed).toInt()
                }
                _tmpConsumed = _tmp_1?.let { it != 0 }
                val _tmpActive: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfActive)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                }
                _tmpActive = _tmp_2?.let { it != 0 }
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpPurchaseObject: String?
                if (_stmt.isNull(_columnIndexOfPurchaseObject)) {
                    _tmpPurchaseObject = null
                } else {
                    _tmpPurchaseObject = _stmt.getText(_columnIndexOfPurchaseObject)
                }
                _result =
                    PurchaseRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpAcknowledged,_tmpConsumed,_tmpActive,_tmpPurchaseTime,_tmpPurchaseObject)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns the newest row for a product that is acknowledged and not consumed. The filters
     * require acknowledged = 1 and consumed = 0, then sort by id descending and keep one row.
     * Example: if rows with id 3 and id 7 both match, id 7 comes back. A row with NULL in either
     * flag never matches, because NULL = 1 and NULL = 0 are not true in SQL. A row storing 2 in
     * acknowledged is also skipped, even though the mapping below would read it as true.
     */
    public override fun getByProductId(productId: String): PurchaseRecord? = performBlocking(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("Select * from PurchaseRecord where productId= ? and acknowledged = 1 and consumed = 0 order by id desc limit 1")
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, productId)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
            val _columnIndexOfConsumed: Int = getColumnIndexOrThrow(_stmt, "consumed")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfPurchaseObject: Int = getColumnIndexOrThrow(_stmt, "purchaseObject")
            val _result: PurchaseRecord?
            if (_stmt.step()) {
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpAcknowledged: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfAcknowledged)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfAcknowledged).toInt()
                }
                _tmpAcknowledged = _tmp?.let { it != 0 }
                val _tmpConsumed: Boolean?
                val _tmp_1: Int?
                if (_stmt.isNull(_columnIndexOfConsumed)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfConsumed).toInt()
                }
                _tmpConsumed = _tmp_1?.let { it != 0 }
                val _tmpActive: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfActive)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                }
                _tmpActive = _tmp_2?.let { it != 0 }
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpPurchaseObject: String?
                if (_stmt.isNull(_columnIndexOfPurchaseObject)) {
                    _tmpPurchaseObject = null
                } else {
                    _tmpPurchaseObject = _stmt.getText(_columnIndexOfPurchaseObject)
                }
                _result =
                    PurchaseRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpAcknowledged,_tmpConsumed,_tmpActive,_tmpPurchaseTime,_tmpPurchaseObject)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Same query and mapping as getByProductId. Like that method, it blocks the calling thread
     * until the row is read and returns a plain value, not a Flow.
     */
    public override fun getByProductIdAsync(productId: String): PurchaseRecord? = performBlocking(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("Select * from PurchaseRecord where productId= ? and acknowledged = 1 and consumed = 0 order by id desc limit 1")
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, productId)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
            val _columnIndexOfConsumed: Int = getColumnIndexOrThrow(_stmt, "consumed")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfPurchaseObject: Int = getColumnIndexOrThrow(_stmt, "purchaseObject")
            val _result: PurchaseRecord?
            if (_stmt.step()) {
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpAcknowledged: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfAcknowledged)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfAcknowledged).toInt()
                }
                _tmpAcknowledged = _tmp?.let { it != 0 }
                val _tmpConsumed: Boolean?
                val _tmp_1: Int?
                if (_stmt.isNull(_columnIndexOfConsumed)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfConsumed).toInt()
                }
                _tmpConsumed = _tmp_1?.let { it != 0 }
                val _tmpActive: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfActive)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                }
                _tmpActive = _tmp_2?.let { it != 0 }
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpPurchaseObject: String?
                if (_stmt.isNull(_columnIndexOfPurchaseObject)) {
                    _tmpPurchaseObject = null
                } else {
                    _tmpPurchaseObject = _stmt.getText(_columnIndexOfPurchaseObject)
                }
                _result =
                    PurchaseRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpAcknowledged,_tmpConsumed,_tmpActive,_tmpPurchaseTime,_tmpPurchaseObject)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns a Flow that runs this query when collected and again each time Room records a write
     * to PurchaseRecord, emitting the whole list every time. The false flag keeps the query
     * outside a transaction. With no ORDER BY, list order is whatever SQLite yields. When nothing
     * matches, the Flow emits an empty list, not null.
     */
    public override fun getProductsByProductId(productId: String): Flow<List<PurchaseRecord>> = createFlow(__db, false, arrayOf("PurchaseRecord")) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("Select * from PurchaseRecord where productId= ?")
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, productId)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
            val _columnIndexOfConsumed: Int = getColumnIndexOrThrow(_stmt, "consumed")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfPurchaseObject: Int = getColumnIndexOrThrow(_stmt, "purchaseObject")
            // A fresh list is built on every run, so each emission is its own list object.
            val _result: MutableList<PurchaseRecord> = mutableListOf()
            // Steps through every matching row, unlike the single-row lookups that step once.
            while (_stmt.step()) {
                val _item: PurchaseRecord
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpAcknowledged: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfAcknowledged)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfAcknowledged).toInt()
                }
                _tmpAcknowledged = _tmp?.let { it != 0 }
                val _tmpConsumed: Boolean?
                val _tmp_1: Int?
                if (_stmt.isNull(_columnIndexOfConsumed)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfConsumed).toInt()
                }
                _tmpConsumed = _tmp_1?.let { it != 0 }
                val _tmpActive: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfActive)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                }
                _tmpActive = _tmp_2?.let { it != 0 }
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpPurchaseObject: String?
                if (_stmt.isNull(_columnIndexOfPurchaseObject)) {
                    _tmpPurchaseObject = null
                } else {
                    _tmpPurchaseObject = _stmt.getText(_columnIndexOfPurchaseObject)
                }
                _item =
                    PurchaseRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpAcknowledged,_tmpConsumed,_tmpActive,_tmpPurchaseTime,_tmpPurchaseObject)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Flow of rows not yet consumed whose acknowledged value matches the argument, re-emitted when
     * the table changes. A false argument binds 0, so the query becomes acknowledged = 0. Rows
     * with NULL in acknowledged or consumed are left out for both argument values.
     */
    public override fun getAcknowledgedProducts(isAcknowledged: Boolean): Flow<List<PurchaseRecord>> = createFlow(__db, false, arrayOf("PurchaseRecord")) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("Select * from PurchaseRecord where consumed = 0 and acknowledged = ?")
        try {
            var _argIndex: Int = 1
            // Uses the same 1 or 0 encoding that bindFlag writes, so a record saved with a true
            // flag matches when true is passed here.
            val _tmp: Int = if (isAcknowledged) 1 else 0
            _stmt.bindLong(_argIndex, _tmp.toLong())
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
            val _columnIndexOfConsumed: Int = getColumnIndexOrThrow(_stmt, "consumed")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfPurchaseObject: Int = getColumnIndexOrThrow(_stmt, "purchaseObject")
            val _result: MutableList<PurchaseRecord> = mutableListOf()
            while (_stmt.step()) {
                val _item: PurchaseRecord
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpAcknowledged: Boolean?
                val _tmp_1: Int?
                if (_stmt.isNull(_columnIndexOfAcknowledged)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfAcknowledged).toInt()
                }
                _tmpAcknowledged = _tmp_1?.let { it != 0 }
                val _tmpConsumed: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfConsumed)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfConsumed).toInt()
                }
                _tmpConsumed = _tmp_2?.let { it != 0 }
                val _tmpActive: Boolean?
                val _tmp_3: Int?
                if (_stmt.isNull(_columnIndexOfActive)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getLong(_columnIndexOfActive).toInt()
                }
                _tmpActive = _tmp_3?.let { it != 0 }
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpPurchaseObject: String?
                if (_stmt.isNull(_columnIndexOfPurchaseObject)) {
                    _tmpPurchaseObject = null
                } else {
                    _tmpPurchaseObject = _stmt.getText(_columnIndexOfPurchaseObject)
                }
                _item =
                    PurchaseRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpAcknowledged,_tmpConsumed,_tmpActive,_tmpPurchaseTime,_tmpPurchaseObject)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Flow of rows whose consumed column equals the argument, with true bound as 1 and false as 0.
     * A NULL consumed value matches neither argument. A stored 2 is not selected by true, though
     * it would read back as consumed.
     */
    public override fun getProductByConsumedStatus(isConsumed: Boolean): Flow<List<PurchaseRecord>> = createFlow(__db, false, arrayOf("PurchaseRecord")) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("Select * from PurchaseRecord where consumed = ?")
        try {
            var _argIndex: Int = 1
            // Same Boolean-to-integer encoding as bindFlag, so the filter lines up with values
            // written by save and update.
            val _tmp: Int = if (isConsumed) 1 else 0
            _stmt.bindLong(_argIndex, _tmp.toLong())
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
            val _columnIndexOfConsumed: Int = getColumnIndexOrThrow(_stmt, "consumed")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfPurchaseObject: Int = getColumnIndexOrThrow(_stmt, "purchaseObject")
            val _result: MutableList<PurchaseRecord> = mutableListOf()
            while (_stmt.step()) {
                val _item: PurchaseRecord
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpAcknowledged: Boolean?
                val _tmp_1: Int?
                if (_stmt.isNull(_columnIndexOfAcknowledged)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfAcknowledged).toInt()
                }
                _tmpAcknowledged = _tmp_1?.let { it != 0 }
                val _tmpConsumed: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfConsumed)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfConsumed).toInt()
                }
                _tmpConsumed = _tmp_2?.let { it != 0 }
                val _tmpActive: Boolean?
                val _tmp_3: Int?
                if (_stmt.isNull(_columnIndexOfActive)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getLong(_columnIndexOfActive).toInt()
                }
                _tmpActive = _tmp_3?.let { it != 0 }
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpPurchaseObject: String?
                if (_stmt.isNull(_columnIndexOfPurchaseObject)) {
                    _tmpPurchaseObject = null
                } else {
                    _tmpPurchaseObject = _stmt.getText(_columnIndexOfPurchaseObject)
                }
                _item =
                    PurchaseRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpAcknowledged,_tmpConsumed,_tmpActive,_tmpPurchaseTime,_tmpPurchaseObject)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns every row whose token is not in the given list, read in one blocking, read-only
     * pass. Example: tokens ["a","b"] builds "not in(?,?)", binds "a" to 1 and "b" to 2, and
     * returns a row whose token is "c". The placeholder count equals tokens.size, so a very long
     * list can go past SQLite's limit on bound parameters, and then prepare fails.
     */
    public override fun getInvalidPurchases(tokens: List<String>): List<PurchaseRecord> = performBlocking(__db, true, false) { _connection ->
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("Select * from PurchaseRecord where purchaseToken not in(")
        val _inputSize: Int = tokens.size
        // Appends one question mark per token, separated by commas, so the placeholder count
        // matches the bind loop below.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // _argIndex advances once per token, so each value lands in its own placeholder in
            // list order.
            for (_item: String in tokens) {
                _stmt.bindText(_argIndex, _item)
                _argIndex++
            }
            // From here on, the row mapping is the same as in getById, but every row is collected
            // into the list.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
            val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
            val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
            val _columnIndexOfConsumed: Int = getColumnIndexOrThrow(_stmt, "consumed")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
            val _columnIndexOfPurchaseTime: Int = getColumnIndexOrThrow(_stmt, "purchaseTime")
            val _columnIndexOfPurchaseObject: Int = getColumnIndexOrThrow(_stmt, "purchaseObject")
            val _result: MutableList<PurchaseRecord> = mutableListOf()
            while (_stmt.step()) {
                // Named _item_1 because _item is already the loop variable for the tokens above.
                val _item_1: PurchaseRecord
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPurchaseToken: String
                _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                val _tmpProductId: String
                _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                val _tmpAcknowledged: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfAcknowledged)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfAcknowledged).toInt()
                }
                _tmpAcknowledged = _tmp?.let { it != 0 }
                val _tmpConsumed: Boolean?
                val _tmp_1: Int?
                if (_stmt.isNull(_columnIndexOfConsumed)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfConsumed).toInt()
                }
                _tmpConsumed = _tmp_1?.let { it != 0 }
                val _tmpActive: Boolean?
                val _tmp_2: Int?
                if (_stmt.isNull(_columnIndexOfActive)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                }
                _tmpActive = _tmp_2?.let { it != 0 }
                val _tmpPurchaseTime: Long?
                if (_stmt.isNull(_columnIndexOfPurchaseTime)) {
                    _tmpPurchaseTime = null
                } else {
                    _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime)
                }
                val _tmpPurchaseObject: String?
                if (_stmt.isNull(_columnIndexOfPurchaseObject)) {
                    _tmpPurchaseObject = null
                } else {
                    _tmpPurchaseObject = _stmt.getText(_columnIndexOfPurchaseObject)
                }
                _item_1 =
                    PurchaseRecord(_tmpId,_tmpPurchaseToken,_tmpProductId,_tmpAcknowledged,_tmpConsumed,_tmpActive,_tmpPurchaseTime,_tmpPurchaseObject)
                _result.add(_item_1)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Turns a PurchaseRecord into one INSERT whose parameter numbers line up with
     * bindPurchaseRecord.
     */
    private class PurchaseRecordInsertAdapter : EntityInsertAdapter<PurchaseRecord>() {
        /**
         * nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns the key; any other id is
         * inserted as given. OR ABORT makes a constraint violation stop this statement and throw.
         */
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `PurchaseRecord` (`id`,`purchaseToken`,`productId`,`acknowledged`,`consumed`,`active`,`purchaseTime`,`purchaseObject`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

        /**
         * All eight fields are bound, and parameter 1 is the id that nullif checks.
         */
        protected override fun bind(statement: SQLiteStatement, entity: PurchaseRecord) {
            bindPurchaseRecord(statement, entity)
        }
    }

    /**
     * Only the id is needed for a delete, so this adapter binds a single parameter.
     */
    private class PurchaseRecordDeleteAdapter : EntityDeleteOrUpdateAdapter<PurchaseRecord>() {
        protected override fun createQuery(): String = "DELETE FROM `PurchaseRecord` WHERE `id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: PurchaseRecord) {
            // Parameter 1 is the one placeholder in the WHERE clause.
            statement.bindLong(1, entity.id.toLong())
        }
    }

    /**
     * Turns a PurchaseRecord into an UPDATE of every column, keyed by the same id.
     */
    private class PurchaseRecordUpdateAdapter : EntityDeleteOrUpdateAdapter<PurchaseRecord>() {
        /**
         * Nine parameters: the eight SET values in table order, then the id used in the WHERE
         * clause.
         */
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `PurchaseRecord` SET `id` = ?,`purchaseToken` = ?,`productId` = ?,`acknowledged` = ?,`consumed` = ?,`active` = ?,`purchaseTime` = ?,`purchaseObject` = ? WHERE `id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: PurchaseRecord) {
            // bindPurchaseRecord fills parameters 1 to 8, so the match id has to go to 9. Because
            // the same entity.id fills both, the id being set always equals the id being matched.
            bindPurchaseRecord(statement, entity)
            statement.bindLong(9, entity.id.toLong())
        }
    }

    /**
     * Holds the binding helpers shared by the insert and update adapters, plus the converter list.
     */
    public companion object {
        /**
         * Returns an empty list because every column maps to a Long, a String or a flag stored as
         * an integer, so no type converters are needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()

        /**
         * Binds the eight columns in table order to parameters 1 to 8. The flags go in as 1 or 0,
         * and null stays NULL.
         */
        private fun bindPurchaseRecord(statement: SQLiteStatement, entity: PurchaseRecord) {
            // These parameter numbers must match the column order in both the INSERT and the
            // UPDATE text. Reordering them here without changing both queries would store fields
            // in the wrong columns.
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.purchaseToken)
            statement.bindText(3, entity.productId)
            // All three flags share one encoding, which is also the encoding the read queries
            // filter on.
            bindFlag(statement, 4, entity.isAcknowledged)
            bindFlag(statement, 5, entity.isConsumed)
            bindFlag(statement, 6, entity.isActive)
            val _tmpPurchaseTime: Long? = entity.purchaseTime
            // purchaseTime goes to parameter 7 and stays NULL when absent, which the read paths
            // map back to null.
            if (_tmpPurchaseTime == null) statement.bindNull(7) else statement.bindLong(7, _tmpPurchaseTime)
            val _tmpData: String? = entity.data
            // The record's data value fills the purchaseObject column, which every read path
            // returns as the last constructor argument.
            if (_tmpData == null) statement.bindNull(8) else statement.bindText(8, _tmpData)
        }

        /**
         * Example: true binds 1, false binds 0, and null binds NULL. A NULL flag then never
         * satisfies the equality filters in getByProductId, getAcknowledgedProducts or
         * getProductByConsumedStatus.
         */
        private fun bindFlag(statement: SQLiteStatement, index: Int, flag: Boolean?) {
            val _tmp: Int? = flag?.let { if (it) 1 else 0 }
            if (_tmp == null) statement.bindNull(index) else statement.bindLong(index, _tmp.toLong())
        }
    }
}
