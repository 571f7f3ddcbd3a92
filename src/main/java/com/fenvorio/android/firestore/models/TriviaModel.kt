/*
 * Models one multiple-choice question with four answers and the number of the correct one. Also
 * maps a day key to a day of the year.
 */
package com.fenvorio.android.firestore.models

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class TriviaModel(

        val answer1: String = "",

        val answer2: String = "",

        val answer3: String = "",

        val answer4: String = "",

        val correct: Int = 0,

        val question: String = "",

        val reference: String = "",

        val triviaID: Long = 0,

        val trivialDocumentId : String = "",

        ): Serializable {
    /**
     * Values 1 to 3 pick that answer; any other value, including the default 0, yields answer4.
     */
    val correctAnswerStr: String = when (correct) {
        1 -> answer1
        2 -> answer2
        3 -> answer3
        else -> answer4
    }

    companion object {

        /**
         * Parses the first four characters of devoId as MMdd and sets that month and day on the
         * current calendar. For example, "0315" gives 31+28+15 = 74, or 75 in a leap year.
         */
        @JvmStatic
        fun getTriviaDay(devoId: String): Int {
            val formatter = SimpleDateFormat("MM/dd", Locale.US)
            val formatterMonth = SimpleDateFormat("MMdd", Locale.ENGLISH)
            val date = formatterMonth.parse(devoId.substring(0, 4))
            val monthDay = date?.run { formatter.format(this) }
            if (monthDay != null) {
                val split = monthDay.split("/")
                val calendar = Calendar.getInstance()
                calendar[Calendar.MONTH] = split[0].toInt() - 1
                calendar[Calendar.DATE] = split[1].toInt()

                return calendar[Calendar.DAY_OF_YEAR]
            }

            return 1
        }
    }
}
