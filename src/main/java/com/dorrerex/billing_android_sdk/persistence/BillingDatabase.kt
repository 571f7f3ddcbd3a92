/*
 * Keeps one shared Room database for the billing SDK's purchase, history and setting tables, and
 * hands out one DAO per table. getDatabase builds the database on first call and caches it in a
 * volatile static field. Later calls return that same instance. The lock makes sure only one
 * thread builds it.
 */
package com.dorrerex.billing_android_sdk.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dorrerex.billing_android_sdk.persistence.dao.HistoryRecordDao
import com.dorrerex.billing_android_sdk.persistence.dao.PurchaseRecordDao
import com.dorrerex.billing_android_sdk.persistence.dao.SettingDao
import com.dorrerex.billing_android_sdk.persistence.entity.HistoryRecord
import com.dorrerex.billing_android_sdk.persistence.entity.PurchaseRecord
import com.dorrerex.billing_android_sdk.persistence.entity.Setting

/**
 * Room database for the billing SDK
 * Contains all tables for persistent storage
 */
@Database(
    entities = [
        PurchaseRecord::class,
        HistoryRecord::class,
        Setting::class
    ],
    version = 2,
    exportSchema = false
)
@TypeConverters(BillingConverters::class)
abstract class BillingDatabase : RoomDatabase() {
    abstract fun purchaseRecordDao(): PurchaseRecordDao
    abstract fun historyRecordDao(): HistoryRecordDao
    abstract fun settingDao(): SettingDao

    companion object {
        private const val DATABASE_NAME = "salemBilling.db"

        /**
         * Volatile makes a write from inside the lock visible to the unlocked read in getDatabase,
         * so other threads see the finished instance.
         */
        @Volatile
        private var INSTANCE: BillingDatabase? = null

        /**
         * Gets or creates the database instance
         * Uses destructive migration
         */
        @JvmStatic
        fun getDatabase(context: Context): BillingDatabase {
            // The fast path reads INSTANCE without locking, so once the database exists no caller
            // contends for the lock.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have created the instance while this one waited for the lock
                INSTANCE?.let { return it }
                // The application context is used so that the cached instance never holds on to an
                // Activity or other short-lived context passed by the caller.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    BillingDatabase::class.java,
                    DATABASE_NAME
                )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
