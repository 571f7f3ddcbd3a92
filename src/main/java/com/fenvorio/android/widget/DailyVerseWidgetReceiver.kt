/*
 * Connects the system's app-widget broadcasts to a DailyVerseGlanceWidget instance.
 */
package com.fenvorio.android.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class DailyVerseWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DailyVerseGlanceWidget()
}
