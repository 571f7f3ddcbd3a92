package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.RoomDatabase

import kotlin.reflect.KClass

public class SettingDao_Impl(
    private val __db: RoomDatabase,
) : SettingDao {
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
