package com.fenvorio.android.firestore.models

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class HumorModel(val answer: String = "",
                      val day: Long = 0,
                      val humorDocumentId: String = "",
                      val humorID: Long = 0,
                      val question: String = "") : Serializable {
    companion object {

        /**
         * Get the day of the year from the month and day (MMdd) at the start of the given id
         * EX. 2 represents the second day of the year
         * @return day of the year
         */
        @JvmStatic
        fun getHumorDay(devoId: String): Int {
            val outputFormat = SimpleDateFormat("MM/dd", Locale.US)
            val inputFormat = SimpleDateFormat("MMdd", Locale.ENGLISH)
            // Throws if the id is shorter than 4 characters.
            val inputDateString = devoId.substring(0, 4)
            // A lenient parse rolls over bad days, e.g. "0230" becomes March 2.
            val date = inputFormat.parse(inputDateString)
            val outputDateString = if (date != null) outputFormat.format(date) else null
            if (outputDateString != null) {
                val monthDay = outputDateString.split("/")
                // The current year decides leap days, so "0301" gives 60 in a common year and 61
                // in a leap year.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.MONTH, Integer.parseInt(monthDay[0]) - 1)
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(monthDay[1]))
                return calendar.get(Calendar.DAY_OF_YEAR)
            }
            return 1 //default devotion 1
        }
    }

}
