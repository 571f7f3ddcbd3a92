/*
 * Plain JVM checks of model rules: day-of-year numbers for humor and trivia ids, the trivia answer
 * fallback, and how SalemUserModel maps its fields.
 */
package com.fenvorio.android.firestore.models

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class ModelRulesTest {

    @Test
    fun humorAndTriviaDaysAreTheDayOfTheYearOfTheIdsMonthAndDay() {
        // "0102AM" is the 2nd of January, day 2. "0201PM" is 31 days of January plus 1, day 32.
        assertEquals(2, HumorModel.getHumorDay("0102AM"))
        assertEquals(32, TriviaModel.getTriviaDay("0201PM"))
        // Uses the current year's calendar: March 1 is day 61 when the year has 366 days and day
        // 60 otherwise, so the expected value changes with the year the test runs in.
        val leap = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR) == 366
        assertEquals(if (leap) 61 else 60, HumorModel.getHumorDay("0301"))
    }

    @Test
    fun triviaCorrectAnswerFallsBackToTheFourth() {
        val trivia = TriviaModel(answer1 = "a", answer2 = "b", answer3 = "c", answer4 = "d", correct = 2)
        assertEquals("b", trivia.correctAnswerStr)
        // correct = 0 matches none of the first three answers, so the fourth is returned.
        assertEquals("d", trivia.copy(correct = 0).correctAnswerStr)
    }

    @Test
    fun userMapStoresNullMottoAndExpiryAsEmptyAndLeavesOutTheDocId() {
        // The literal string "null" is what gets mapped to an empty string.
        val user = SalemUserModel("a@b.c", "Ann", null, motto = "null", premiumExpiration = "null", userDocId = "doc")
        val map = user.toMap()
        assertEquals("", map["motto"])
        assertEquals("", map["premiumExpiration"])
        assertEquals(false, map.containsKey("userDocId"))
        // An empty email with no names counts as logged out.
        assertEquals(false, SalemUserModel("", null, null).isLoggedIn())
    }
}
