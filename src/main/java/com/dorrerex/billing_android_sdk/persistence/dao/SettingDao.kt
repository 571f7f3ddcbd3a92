package com.dorrerex.billing_android_sdk.persistence.dao

import androidx.room.Dao

/**
 * Access to the Setting table. Nothing in the SDK reads or writes settings yet.
 */
@Dao
interface SettingDao
