/*
 * Builds widget data from today's devotion. It asks DevotionsRepository for today's English keys,
 * picks the morning or evening key by the current hour, reads that devotion synchronously and
 * turns its id into an MM/dd date. When no devotion is found it returns a fixed title and text
 * with an empty date.
 */
package com.fenvorio.android.widget

import android.content.Context
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.WidgetDataModel
import com.fenvorio.android.firestore.repository.DevotionsRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Loads the widget data for the current AM/PM devotion from [DevotionsRepository].
 */
object WidgetDataHelper {
    fun loadData(context: Context = App.get()): WidgetDataModel {
        val repo = DevotionsRepository(context)

        // Index 0 is used as the morning key and index 1 as the evening one; the fallback keys
        // keep that order so both indexes exist.
        val devoDates = repo.createKeys(daysToAdd = 0, language = "EN").toMutableList()
        if (devoDates.isEmpty()) {
            devoDates.add("0101AMEN")
            devoDates.add("0101PMEN")
        }

        val currentDate = Calendar.getInstance()
        val currentHour = SimpleDateFormat("HH", Locale.US).format(currentDate.time)
        // Hours 0 to 17 count as morning; from 18:00 on, the evening key devoDates[1] is used.
        val isMorning = currentHour.toInt() < 18
        val devo = repo.getDevotionByKeySync(
            if (isMorning) devoDates[0] else devoDates[1]
        )
        val ampm = if (isMorning) "AM" else "PM"
        // Only the first four characters of the id are read as month and day: an id starting 0315
        // gives 03/15. A shorter id or a parse failure gives "", and a null devo gives "" through
        // orEmpty.
        val devoDate = devo?.let { d ->
            try {
                if (d.devoID.length >= 4) {
                    val mmdd = d.devoID.substring(0, 4)
                    val parsed = SimpleDateFormat("MMdd", Locale.ENGLISH).parse(mmdd)
                    SimpleDateFormat("MM/dd", Locale.US).format(parsed!!)
                } else ""
            } catch (_: Exception) {
                ""
            }
        }.orEmpty()

        return if (devo != null) {
            WidgetDataModel(
                date = devoDate,
                title = devo.title,
                contentOne = devo.contentOne,
                timestampStr = ampm,
                devoId = devo.devoID
            )
        } else {
            // devoId is not passed here.
            WidgetDataModel(
                date = devoDate,
                title = "All Have Weaknesses",
                contentOne = "And the Holy Spirit helps us in our weakness…",
                timestampStr = ampm
            )
        }
    }
}
