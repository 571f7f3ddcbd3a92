/*
 * Concrete BillingDatabase that supplies the three DAOs and the schema logic used to create, drop
 * and check the database at version 2. Each DAO accessor returns a lazily built implementation
 * bound to this database. The open delegate creates the three tables, their indexes and the
 * room_master_table identity row, and drops the three tables when destructive migration runs. On
 * open it compares every expected table definition against what SQLite reports. The invalidation
 * tracker and clearAllTables cover the same three table names, so all of them must change together
 * when a table is added.
 */
package com.dorrerex.billing_android_sdk.persistence

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.dorrerex.billing_android_sdk.persistence.dao.HistoryRecordDao
import com.dorrerex.billing_android_sdk.persistence.dao.HistoryRecordDao_Impl
import com.dorrerex.billing_android_sdk.persistence.dao.PurchaseRecordDao
import com.dorrerex.billing_android_sdk.persistence.dao.PurchaseRecordDao_Impl
import com.dorrerex.billing_android_sdk.persistence.dao.SettingDao
import com.dorrerex.billing_android_sdk.persistence.dao.SettingDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class BillingDatabase_Impl : BillingDatabase() {
  /**
   * Each DAO is created at most once, on its first accessor call, and receives this database.
   * Kotlin's default lazy is synchronized, so concurrent first callers share one instance.
   */
  private val _purchaseRecordDao: Lazy<PurchaseRecordDao> = lazy {
    PurchaseRecordDao_Impl(this)
  }

  private val _historyRecordDao: Lazy<HistoryRecordDao> = lazy {
    HistoryRecordDao_Impl(this)
  }

  private val _settingDao: Lazy<SettingDao> = lazy {
    SettingDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(2,
      "072cabdf5fd99fd0b7cef39fdb84edf2", "71f035e3d754bd4fc675611e364dfd57") {
    public override fun createAllTables(connection: SQLiteConnection) {
      // Only id, purchaseToken and productId are NOT NULL. The acknowledged, consumed and active
      // flags, purchaseTime and the serialized purchaseObject may all be null.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `PurchaseRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `purchaseToken` TEXT NOT NULL, `productId` TEXT NOT NULL, `acknowledged` INTEGER, `consumed` INTEGER, `active` INTEGER, `purchaseTime` INTEGER, `purchaseObject` TEXT)")
      // Both PurchaseRecord indexes are non-unique, so several rows may share a token or a product
      // id.
      connection.execSQL("CREATE INDEX IF NOT EXISTS `purchase_record_token` ON `PurchaseRecord` (`purchaseToken`)")
      connection.execSQL("CREATE INDEX IF NOT EXISTS `purchase_record_product` ON `PurchaseRecord` (`productId`)")
      // HistoryRecord mirrors PurchaseRecord's key columns but has no status flags. It stores the
      // serialized object in historyObject.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `HistoryRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `purchaseToken` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchaseTime` INTEGER, `historyObject` TEXT)")
      connection.execSQL("CREATE INDEX IF NOT EXISTS `history_record_token` ON `HistoryRecord` (`purchaseToken`)")
      connection.execSQL("CREATE INDEX IF NOT EXISTS `history_record_productId` ON `HistoryRecord` (`productId`)")
      // Setting is keyed by name, so at most one row exists per setting name.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `Setting` (`name` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      // Row 42 holds the schema identity hash. INSERT OR REPLACE keeps exactly one such row even
      // if creation runs again.
      connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '072cabdf5fd99fd0b7cef39fdb84edf2')")
    }

    // Only the three entity tables are dropped. SQLite removes their indexes with them, and
    // room_master_table is left in place.
    public override fun dropAllTables(connection: SQLiteConnection) {
      connection.execSQL("DROP TABLE IF EXISTS `PurchaseRecord`")
      connection.execSQL("DROP TABLE IF EXISTS `HistoryRecord`")
      connection.execSQL("DROP TABLE IF EXISTS `Setting`")
    }

    public override fun onOpen(connection: SQLiteConnection) {
      // Starts table-change tracking on each newly opened connection so observers of these tables
      // are notified of writes.
      internalInitInvalidationTracker(connection)
    }

    public override fun onPreMigrate(connection: SQLiteConnection) {
      dropFtsSyncTriggers(connection)
    }

    // For each table in turn, this builds the expected TableInfo, reads the actual one from SQLite
    // and compares them. The first mismatch returns failure with an expected-versus-found message,
    // and the remaining tables are not checked.
    public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
      val _columnsPurchaseRecord: MutableMap<String, TableInfo.Column> = mutableMapOf()
      // Column arguments are name, SQL type, not-null flag, primary-key position, default value
      // and origin. For example, id is INTEGER, not null, first key column, with no default.
      _columnsPurchaseRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
      _columnsPurchaseRecord.put("purchaseToken", TableInfo.Column("purchaseToken", "TEXT", true, 0,
          null, 1))
      _columnsPurchaseRecord.put("productId", TableInfo.Column("productId", "TEXT", true, 0, null,
          1))
      _columnsPurchaseRecord.put("acknowledged", TableInfo.Column("acknowledged", "INTEGER", false,
          0, null, 1))
      _columnsPurchaseRecord.put("consumed", TableInfo.Column("consumed", "INTEGER", false, 0, null,
          1))
      _columnsPurchaseRecord.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, 1))
      _columnsPurchaseRecord.put("purchaseTime", TableInfo.Column("purchaseTime", "INTEGER", false,
          0, null, 1))
      _columnsPurchaseRecord.put("purchaseObject", TableInfo.Column("purchaseObject", "TEXT", false,
          0, null, 1))
      // No foreign keys are declared, so the live table must have none either for the comparison
      // to pass.
      val _foreignKeysPurchaseRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesPurchaseRecord: MutableSet<TableInfo.Index> = mutableSetOf()
      // Index arguments are name, unique flag, columns and sort orders. Here the index is
      // non-unique on purchaseToken, ascending.
      _indicesPurchaseRecord.add(TableInfo.Index("purchase_record_token", false,
          listOf("purchaseToken"), listOf("ASC")))
      _indicesPurchaseRecord.add(TableInfo.Index("purchase_record_product", false,
          listOf("productId"), listOf("ASC")))
      val _infoPurchaseRecord: TableInfo = TableInfo("PurchaseRecord", _columnsPurchaseRecord,
          _foreignKeysPurchaseRecord, _indicesPurchaseRecord)
      val _existingPurchaseRecord: TableInfo = read(connection, "PurchaseRecord")
      // Equality covers the table's columns, foreign keys and indexes. An added column or a
      // renamed index in the database file makes this fail.
      if (!_infoPurchaseRecord.equals(_existingPurchaseRecord)) {
        return RoomOpenDelegate.ValidationResult(false,
            """
            |PurchaseRecord(com.dorrerex.billing_android_sdk.persistence.entity.PurchaseRecord).
            | Expected:
            |""".trimMargin() + _infoPurchaseRecord + """

            | Found:
            |""".trimMargin() + _existingPurchaseRecord)
      }
      val _columnsHistoryRecord: MutableMap<String, TableInfo.Column> = mutableMapOf()
      _columnsHistoryRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
      _columnsHistoryRecord.put("purchaseToken", TableInfo.Column("purchaseToken", "TEXT", true, 0,
          null, 1))
      _columnsHistoryRecord.put("productId", TableInfo.Column("productId", "TEXT", true, 0, null,
          1))
      _columnsHistoryRecord.put("purchaseTime", TableInfo.Column("purchaseTime", "INTEGER", false, 0,
          null, 1))
      _columnsHistoryRecord.put("historyObject", TableInfo.Column("historyObject", "TEXT", false, 0,
          null, 1))
      val _foreignKeysHistoryRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesHistoryRecord: MutableSet<TableInfo.Index> = mutableSetOf()
      _indicesHistoryRecord.add(TableInfo.Index("history_record_token", false,
          listOf("purchaseToken"), listOf("ASC")))
      _indicesHistoryRecord.add(TableInfo.Index("history_record_productId", false,
          listOf("productId"), listOf("ASC")))
      val _infoHistoryRecord: TableInfo = TableInfo("HistoryRecord", _columnsHistoryRecord,
          _foreignKeysHistoryRecord, _indicesHistoryRecord)
      val _existingHistoryRecord: TableInfo = read(connection, "HistoryRecord")
      if (!_infoHistoryRecord.equals(_existingHistoryRecord)) {
        return RoomOpenDelegate.ValidationResult(false,
            """
            |HistoryRecord(com.dorrerex.billing_android_sdk.persistence.entity.HistoryRecord).
            | Expected:
            |""".trimMargin() + _infoHistoryRecord + """

            | Found:
            |""".trimMargin() + _existingHistoryRecord)
      }
      val _columnsSetting: MutableMap<String, TableInfo.Column> = mutableMapOf()
      _columnsSetting.put("name", TableInfo.Column("name", "TEXT", true, 1, null, 1))
      _columnsSetting.put("value", TableInfo.Column("value", "TEXT", false, 0, null, 1))
      val _foreignKeysSetting: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesSetting: MutableSet<TableInfo.Index> = mutableSetOf()
      // Setting expects no indexes beyond its primary key, so the index set stays empty.
      val _infoSetting: TableInfo = TableInfo("Setting", _columnsSetting, _foreignKeysSetting,
          _indicesSetting)
      val _existingSetting: TableInfo = read(connection, "Setting")
      if (!_infoSetting.equals(_existingSetting)) {
        return RoomOpenDelegate.ValidationResult(false,
            """
            |Setting(com.dorrerex.billing_android_sdk.persistence.entity.Setting).
            | Expected:
            |""".trimMargin() + _infoSetting + """

            | Found:
            |""".trimMargin() + _existingSetting)
      }
      // Reached only when all three tables matched their expected definitions.
      return RoomOpenDelegate.ValidationResult(true, null)
    }

    public override fun onCreate(connection: SQLiteConnection) {
    }

    public override fun onPostMigrate(connection: SQLiteConnection) {
    }
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow tables or views exist, so the tracker watches just these three table names.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "PurchaseRecord",
        "HistoryRecord", "Setting")
  }

  public override fun clearAllTables() {
    // The false flag is passed because none of the three tables declares foreign keys. It empties
    // all three in one call.
    super.performClear(false, "PurchaseRecord", "HistoryRecord", "Setting")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _result: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each DAO reports the converter classes it needs so Room can check that they were registered.
    // The database itself registers BillingConverters.
    _result.put(PurchaseRecordDao::class, PurchaseRecordDao_Impl.getRequiredConverters())
    _result.put(HistoryRecordDao::class, HistoryRecordDao_Impl.getRequiredConverters())
    _result.put(SettingDao::class, SettingDao_Impl.getRequiredConverters())
    return _result
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto-migration specs are declared, so this set is empty.
    val _result: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _result
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    // No automatic migrations exist, so any version change falls back to the destructive migration
    // set in getDatabase.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each call returns the same lazily created DAO for the lifetime of this database object.
   */
  public override fun purchaseRecordDao(): PurchaseRecordDao = _purchaseRecordDao.value

  public override fun historyRecordDao(): HistoryRecordDao = _historyRecordDao.value

  public override fun settingDao(): SettingDao = _settingDao.value
}
