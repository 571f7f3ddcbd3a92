/*
 * Runs a Room round trip of PurchaseRecord through the app's BillingDatabase under Robolectric. It
 * checks that a lookup by token finds the record at once, while a lookup by product id finds it
 * only after the acknowledged flag is set.
 */
package com.dorrerex.billing_android_sdk.persistence

import android.app.Application
import com.dorrerex.billing_android_sdk.persistence.entity.PurchaseRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingDatabaseTest {

    @Test
    fun aSavedPurchaseIsFoundByTokenAndByProductOnlyOnceAcknowledged() {
        // Room refuses the main thread, which is the test's own thread here.
        runBlocking(Dispatchers.IO) {
            val dao = BillingDatabase.getDatabase(RuntimeEnvironment.getApplication()).purchaseRecordDao()
            // save returns the id of the stored row. The expected record below is rebuilt with
            // that id so that data-class equality compares every field.
            val id = dao.save(PurchaseRecord(0, "token-1", "premium", false, false, true, 1700000000000L, "{}"))
            val saved = PurchaseRecord(id.toInt(), "token-1", "premium", false, false, true, 1700000000000L, "{}")
            assertEquals(saved, dao.getByToken("token-1"))
            // The record exists, but while isAcknowledged is false the product-id query yields
            // null.
            assertNull(dao.getByProductId("premium"))

            val acknowledged = saved.copy(isAcknowledged = true)
            // Writes the copy over the saved row; it keeps the same id, and only isAcknowledged
            // differs.
            dao.update(acknowledged)
            assertEquals(acknowledged, dao.getByToken("token-1"))
            assertEquals(acknowledged, dao.getByProductId("premium"))
        }
    }
}
