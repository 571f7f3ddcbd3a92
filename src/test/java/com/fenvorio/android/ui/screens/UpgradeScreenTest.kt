/*
 * Shows UpgradeScreen and taps "Subscribe monthly" while no store is connected, then checks that
 * no restart prompt appears. It then delivers a monthly purchase through TestStore to the app's
 * billing client as an OK purchases update, and expects the "Restart the app" dialog with its OK
 * button.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.dorrerex.billing_android_sdk.MONTHLY
import com.dorrerex.billing_android_sdk.TestStore
import com.dorrerex.billing_android_sdk.purchase
import com.dorrerex.billing_android_sdk.startProcessLifecycle
import com.fenvorio.android.App
import com.fenvorio.android.ComposeHost
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UpgradeScreenTest {
    @get:Rule(order = 0)
    val host = ComposeHost()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun subscribeWithNoStoreStaysUnpaidThenAnAcknowledgedPurchaseAsksForARestart() {
        // Called before the content is set, so the process lifecycle is running when the screen
        // starts.
        startProcessLifecycle(app)
        compose.setContent { UpgradeScreen(onBack = {}, onPurchaseMonthly = {}, onPurchaseYearly = {}) }
        compose.onNodeWithText("$1.99/month").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").assertIsDisplayed()
        // Scrolls the button into view before the click, since it may lie below the visible area.
        compose.onNodeWithText("Subscribe monthly").performScrollTo().performClick()
        compose.waitForIdle()
        // Without a store, the tap leaves the screen unpaid and shows no restart prompt.
        compose.onNodeWithText("Restart the app").assertDoesNotExist()

        val bought = purchase(MONTHLY, "screen-monthly")
        // Inside serve, the billing client gets an OK update carrying the same purchase the store
        // holds.
        TestStore(listOf(bought)).serve(app.salemBillingClient) {
            app.salemBillingClient.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(bought))
        }
        compose.onNodeWithText("Restart the app").assertIsDisplayed()
        compose.onNodeWithText("OK").assertIsDisplayed()
    }
}
