package com.dorrerex.billing_android_sdk

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.dorrerex.billing_android_sdk.persistence.BillingDatabase
import com.dorrerex.billing_android_sdk.persistence.entity.PurchaseRecord
import com.fenvorio.android.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val MONTHLY = "com.jctoris.android.monthly_plan_1_99"

/**
 * On a device the manifest's androidx.startup provider moves the process lifecycle to CREATED, and
 * that ON_CREATE starts the billing client; Robolectric installs no providers, so the test does it.
 * ON_START would also clear an acknowledgement an earlier test left in the singleton client. The
 * looper runs that post now: a post dropped with a test's looper would hold back the LiveData's later ones.
 */
fun startProcessLifecycle(app: App) {
    (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    app.salemBillingClient.resetObservables()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits for the client's background write of the purchase with this token. */
fun storedPurchase(app: App, token: String): PurchaseRecord? = runBlocking(Dispatchers.IO) {
    val dao = BillingDatabase.getDatabase(app).purchaseRecordDao()
    var record = dao.getByToken(token)
    repeat(100) { if (record == null) { delay(20); record = dao.getByToken(token) } }
    record
}

@RunWith(RobolectricTestRunner::class)
class SalemBillingViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val viewModel = SalemBillingViewModelFactory(app).create(SalemBillingViewModel::class.java)

    @Before
    fun start() = startProcessLifecycle(app)

    @Test
    fun theAppStartsTheClientAndWithNoStoreItAnswersUnpaid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both touch the BillingClient, which exists only once the process lifecycle has started the client.
        viewModel.launchBillingFlow(activity, MONTHLY)
        runBlocking { app.salemBillingClient.queryPurchases(BillingClient.ProductType.SUBS) }
        shadowOf(Looper.getMainLooper()).idle()

        assertNotEquals(true, app.salemBillingClient.isReadyToBuy.value)
        assertNull(app.salemBillingClient.activeSubscriptions.value)
        assertNull(viewModel.onAcknowledgePurchaseEvent.value)
    }

    @Test
    fun aPurchaseHandedToTheClientIsAcknowledgedThenStored() {
        val bought = purchase(MONTHLY, "vm-monthly")
        val store = TestStore(listOf(bought))
        store.serve(app.salemBillingClient) {
            app.salemBillingClient.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(bought))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("vm-monthly"), store.acknowledgedTokens)
            assertEquals(bought, viewModel.onAcknowledgePurchaseEvent.value)

            runBlocking { app.salemBillingClient.queryPurchases(BillingClient.ProductType.SUBS) }
        }
        assertEquals(MONTHLY, storedPurchase(app, "vm-monthly")?.productId)
    }

    @Test
    fun setPremiumAsyncKeepsTheFlagInTheSettingTable() {
        viewModel.setPremiumAsync(true)
        val value = runBlocking(Dispatchers.IO) {
            val db = BillingDatabase.getDatabase(app).openHelper.readableDatabase
            fun read() = db.query("SELECT value FROM Setting WHERE name = ?", arrayOf<Any>("is_premium"))
                .use { if (it.moveToFirst()) it.getString(0) else null }
            var found = read()
            repeat(100) { if (found == null) { delay(20); found = read() } }
            found
        }
        assertEquals("true", value)
    }
}
