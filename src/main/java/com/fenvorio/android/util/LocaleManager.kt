package com.fenvorio.android.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the devotional language the user picked in Settings ("EN", "ES", "PT", "KO", "ZH") and
 * applies it to a context. Until one is picked, the device language is used when supported,
 * else English.
 */
object LocaleManager {
    private const val LANGUAGE_KEY = "language"
    private val SUPPORTED = listOf("EN", "ES", "PT", "KO", "ZH")

    fun setLocale(context: Context): Context = updateResources(context, getLanguage(context))

    fun setNewLocale(context: Context, language: String): Context {
        settings(context).edit().putString(LANGUAGE_KEY, language).apply()
        return updateResources(context, language)
    }

    fun getLanguage(context: Context): String = settings(context).getString(LANGUAGE_KEY, null)
        ?: Locale.getDefault().language.uppercase().takeIf { it in SUPPORTED } ?: "EN"

    private fun settings(context: Context) =
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language.lowercase())
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
