/*
 * Small app-wide helpers: restarting from the splash screen, reading the AM/PM part of a devotion
 * id, mapping plan codes to subscription ids and tidying whitespace.
 */
package com.fenvorio.android.util

import android.content.Context
import android.content.Intent
import com.fenvorio.android.activity.SplashActivity

const val BASE_ITEM_TEXT_SP = 15

fun restartApp(context: Context) {
    val intent = Intent(context, SplashActivity::class.java).apply {
        // CLEAR_TASK with NEW_TASK drops the existing task, so the splash screen becomes its only
        // activity.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    }
    context.startActivity(intent)
}

fun devotionBadgeLabel(devoId: String): String {
    if (devoId.length >= 6) {
        // Characters at indexes 4 and 5 form the label, so "abcdpm" gives "PM"; ids shorter than
        // six fall back to "AM".
        return devoId.substring(4, 6).uppercase()
    }

    return "AM"
}

fun isPmDevotion(devoId: String): Boolean {
    return (devoId.length >= 6) && (devoId.substring(4, 6).uppercase() == "PM")
}

fun getSubscriptionId(planType: Int): String {
    return when (planType) {
        // Only 1001 and 1002 map to an id; any other code yields an empty string.
        1001 -> "com.jctoris.android.monthly_plan_1_99"
        1002 -> "com.jctoris.android.yearly_plan_19_9"
        else -> ""
    }
}

fun String.normalizeWhitespace(): String {
    // The first two calls replace the literal two-character text backslash-n or backslash-r. The
    // regex then replaces real line breaks, and runs of spaces collapse to one before trimming.
    return this.replace("\\n", " ")
        .replace("\\r", " ")
        .replace("[\\r\\n]+".toRegex(), " ")
        .replace(" {2,}".toRegex(), " ")
        .trim()
}
