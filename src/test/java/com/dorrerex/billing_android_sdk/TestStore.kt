package com.dorrerex.billing_android_sdk

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/** A purchased, not yet acknowledged subscription as Play would hand it over (Purchase(json, signature)). */
fun purchase(productId: String, token: String, time: Long = System.currentTimeMillis()) = Purchase(
    """{"orderId":"GPA.test-$token","packageName":"com.fenvorio.android","productId":"$productId",""" +
        """"purchaseTime":$time,"purchaseState":0,"purchaseToken":"$token","acknowledged":false,"autoRenewing":true}""",
    "test-signature"
)

/**
 * The test's own answer in place of Play: it acknowledges what the client asks it to and lists the
 * purchases the test handed it. Only tests use it; with no store the real library answers unpaid.
 */
class TestStore(private val owned: List<Purchase>) : BillingClient() {
    // One entry per acknowledgePurchase call, in call order; acknowledging the same token twice
    // adds it twice.
    val acknowledgedTokens = mutableListOf<String>()
    // A single OK result is shared by every answer, so each listener sees success with no debug
    // message.
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    // Always reports ready, whatever was or wasn't called before, including without
    // startConnection.
    override fun isReady() = true
    // Works synchronously: the token is stored and the listener is called on the caller's thread
    // before this returns. Callers therefore see acknowledgedTokens updated as soon as the call
    // ends.
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        acknowledgedTokens += params.purchaseToken
        listener.onAcknowledgePurchaseResponse(ok)
    }
    // Ignores the query's product type and always returns the full owned list, synchronously and
    // with OK.
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(ok, owned)

    // Stays CONNECTED for the store's whole life, alongside isReady.
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun isFeatureSupported(feature: String): BillingResult = TODO()
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = TODO()
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener): BillingResult = TODO()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener): BillingResult = TODO()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener): BillingResult = TODO()
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = TODO()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = TODO()
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = TODO()
    override fun endConnection() = TODO()
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = TODO()
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = TODO()
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = TODO()
    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) = TODO()
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = TODO()
    override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) = TODO()
    override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) = TODO()
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = TODO()
    override fun startConnection(listener: BillingClientStateListener) = TODO()

    /** Answers for the client while block runs, then gives it back its own BillingClient. */
    fun <T> serve(client: SalemBillingClient6, block: () -> T): T {
        // Reaches the field by its declared name, so renaming billingClient in SalemBillingClient6
        // makes getDeclaredField throw NoSuchFieldException. isAccessible lifts the private
        // modifier.
        val field = SalemBillingClient6::class.java.getDeclaredField("billingClient").apply { isAccessible = true }
        val own = field.get(client)
        // From here until the finally block, every call the client makes to its billingClient
        // lands on this store.
        field.set(client, this)
        try {
            return block()
        } finally {
            // Runs even when block throws, so the client gets its own BillingClient back and later
            // tests that use the same client are unaffected. Nested serve calls restore in reverse
            // order.
            field.set(client, own)
        }
    }
}
