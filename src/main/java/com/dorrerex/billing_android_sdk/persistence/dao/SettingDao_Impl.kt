/*
 * Carries out SettingDao.save with an INSERT OR REPLACE run in a blocking write transaction. A
 * save that conflicts with an existing row replaces that row instead of failing, and no row id is
 * returned.
 */
package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.dorrerex.billing_android_sdk.persistence.entity.Setting

import kotlin.reflect.KClass

public class SettingDao_Impl(
    private val __db: RoomDatabase,
) : SettingDao {
    private val __insertAdapterOfSetting: EntityInsertAdapter<Setting> = SettingInsertAdapter()

    public override fun save(setting: Setting): Unit = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfSetting.insert(_connection, setting)
    }

    private class SettingInsertAdapter : EntityInsertAdapter<Setting>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `Setting` (`name`,`value`) VALUES (?,?)"

        /**
         * name is non-null and is always bound as text; value may be null, so
         * Setting("is_premium", null) stores SQL NULL in the second column.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Setting) {
            statement.bindText(1, entity.name)
            val _tmpValue: String? = entity.value
            if (_tmpValue == null) statement.bindNull(2) else statement.bindText(2, _tmpValue)
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
