/*
 * Renders one PlanCard whose selected plan lives in remembered state, and checks that its subtitle
 * and benefit are shown. Tapping "Yearly" must report plan code 1002 exactly once through
 * onPlanSelected, which also stores the new code so the card recomposes.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.fenvorio.android.ComposeHost
import com.fenvorio.android.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlanCardTest {
    /**
     * Order 0 makes this rule run before the compose rule below.
     */
    @get:Rule(order = 0)
    val host = ComposeHost()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun showsThePlanAndReportsTheChosenPlanCode() {
        val chosen = mutableListOf<Int>()
        compose.setContent {
            // The selection starts at 1001, the same as planType, and onPlanSelected writes the
            // chosen code back into it.
            var selectedPlan by remember { mutableIntStateOf(1001) }
            PlanCard(
                planTitle = "Monthly", planSubtitle = "$1.99/month", planIcon = Icons.Default.Star,
                planIconColor = R.color.custom_yellow, planType = 1001, benefits = listOf("Ad free experience"),
                selectedPlan = selectedPlan, onPlanSelected = { chosen += it; selectedPlan = it },
            )
        }
        compose.onNodeWithText("$1.99/month").assertIsDisplayed()
        compose.onNodeWithText("Ad free experience").assertIsDisplayed()
        // "Yearly" is not one of the arguments passed in, so the card itself supplies that option.
        compose.onNodeWithText("Yearly").performClick()
        // A single 1002 also shows that the tap did not report 1001.
        assertEquals(listOf(1002), chosen)
    }
}
