package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.dorrerex.billing_android_sdk.persistence.entity.Setting

/**
 * Access to the Setting table, one row per setting name.
 */
@Dao
interface SettingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(setting: Setting)
}
