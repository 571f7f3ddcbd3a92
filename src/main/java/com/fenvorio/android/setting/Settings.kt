package com.fenvorio.android.setting

import android.content.Context
import com.fenvorio.android.App

/**
 * The reading settings the models consult: the devotional language (set at start from
 * LocaleManager) and the Bible version stored by the Settings screen (1 = KJV, 2 = NIV).
 */
class Settings private constructor() {
    var language: String = "EN"

    val bibleVersion: Int
        get() = App.getAppContext().getSharedPreferences("setting", Context.MODE_PRIVATE)
            .getString("bible_version", "0")?.toIntOrNull() ?: 0

    companion object {
        private val instance = Settings()

        @JvmStatic
        fun get(): Settings = instance
    }
}
