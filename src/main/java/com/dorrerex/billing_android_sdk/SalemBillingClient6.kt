/*
 * Wraps the Play Billing client in a process-wide singleton that follows a lifecycle owner, loads
 * product details and purchases, and exposes the results as LiveData. onCreate builds the client
 * and starts the connection, and onBillingSetupFinished then queries purchases, purchase history
 * and product details on an IO coroutine. launchBillingFlow only works for products whose details
 * are already loaded, and Play reports the outcome back through onPurchasesUpdated, which
 * acknowledges new purchases. Purchases and history are written to a local database through the
 * DAOs, and each write runs in its own IO coroutine.
 */
package com.dorrerex.billing_android_sdk

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.dorrerex.billing_android_sdk.persistence.BillingDatabase
import com.dorrerex.billing_android_sdk.persistence.dao.HistoryRecordDao
import com.dorrerex.billing_android_sdk.persistence.dao.PurchaseRecordDao
import com.dorrerex.billing_android_sdk.persistence.entity.PurchaseRecord
import com.dorrerex.billing_android_sdk.utils.BillingNotification
import com.dorrerex.billing_android_sdk.utils.Converter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The class is its own lifecycle observer, purchase listener and connection listener, so one
 * instance receives lifecycle events, purchase updates and setup results.
 */
class SalemBillingClient6 private constructor(private val app: Application) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        /**
         * Marked volatile so the unlocked read in getInstance sees an instance that another thread
         * has fully published.
         */
        @Volatile
        var INSTANCE: SalemBillingClient6? = null
        private const val TAG = "SALEM_BILLING6"

        /**
         * Uses double-checked locking, and only the first call's Application is kept: if a first
         * call passes app A and a later call passes app B, the later call still gets the instance
         * built on A.
         */
        @JvmStatic
        fun getInstance(app: Application) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: SalemBillingClient6(app).also { INSTANCE = it }
            }
    }

    /**
     * Assigned only in onCreate, so calling any billing method before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    val acknowledgePurchase: LiveData<Purchase>
        get() = _acknowledgePurchase

    val consumedPurchase: LiveData<Purchase>
        get() = _consumedPurchase

    /**
     * Filled by queryProductsDetails and searched by launchBillingFlow and by the acknowledgement
     * notification. Results are appended and never cleared, so a second successful setup adds
     * entries again, and firstOrNull returns the earliest match.
     */
    private val _productDetailsList = mutableListOf<ProductDetails>()
    private val _acknowledgePurchase = MutableLiveData<Purchase>()
    private val _consumedPurchase = MutableLiveData<Purchase>()
    private val _ownedProducts = MutableLiveData<List<Purchase>>()
    private val _activeSubscriptions = MutableLiveData<List<Purchase>>()
    private val _purchaseHistoryRecords = MutableLiveData<List<PurchaseHistoryRecord>>()
    private val _subscriptionHistoryRecords = MutableLiveData<List<PurchaseHistoryRecord>>()

    val ownedProducts: LiveData<List<Purchase>>
        get() = _ownedProducts

    val activeSubscriptions: LiveData<List<Purchase>>
        get() = _activeSubscriptions

    val purchaseHistoryRecords: LiveData<List<PurchaseHistoryRecord>>
        get() = _purchaseHistoryRecords

    val subscriptionHistoryRecords: LiveData<List<PurchaseHistoryRecord>>
        get() = _subscriptionHistoryRecords

    /**
     * Set to true only for the success branch of onPurchasesUpdated and to false for every other
     * response code.
     */
    private val purchaseSuccessEvent = MutableLiveData<Boolean>()
    val onPurchaseSuccessEvent: LiveData<Boolean>
        get() = purchaseSuccessEvent


    /**
     * Lazy, so the database opens on first DAO use, which happens inside the IO coroutines of the
     * save methods.
     */
    private val billingDatabase by lazy {
        BillingDatabase.getDatabase(app)
    }

    internal val historyRecordDao by lazy {
        billingDatabase.historyRecordDao()
    }

    private val purchaseRecordDao by lazy {
        billingDatabase.purchaseRecordDao()
    }

    /**
     * Starts false and becomes true once any product details query returns a non-empty list. No
     * shown code sets it back to false.
     */
    val isReadyToBuy = MutableLiveData(false)


    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * The client must be built before the other callbacks run, because onResume, onDestroy and
     * every query read billingClient.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        billingClient = BillingClient.newBuilder(app.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // startConnection reports back asynchronously through onBillingSetupFinished on this same
        // object.
        if (!billingClient.isReady) {
            Log.d(TAG, "BillingClient: Start connection...")
            billingClient.startConnection(this)
        }
    }

    /**
     * Refreshes purchases and history on each resume, but only while connected. On the first
     * resume the connection is usually still starting, so onBillingSetupFinished runs the first
     * load instead.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (billingClient.isReady) {
            CoroutineScope(Dispatchers.IO).launch {
                queryPurchases(BillingClient.ProductType.INAPP)
                queryPurchases(BillingClient.ProductType.SUBS)
                queryPurchaseHistory(BillingClient.ProductType.INAPP)
                queryPurchaseHistory(BillingClient.ProductType.SUBS)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Log.d(TAG, "DefaultLifecycleObserver: ON_DESTROY")
        // A boolean resource decides whether the connection outlives the observer's destroy event,
        // so the behavior can be set per app without code changes.
        val isAutomaticDisconnectionDisable: Boolean = app.resources.getBoolean(R.bool.disable_automatic_disconnection)
        Log.d(TAG, "isAutomaticDisconnectionDisable: $isAutomaticDisconnectionDisable")
        if (billingClient.isReady && !isAutomaticDisconnectionDisable) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection")
            billingClient.endConnection()
        }
    }

    /**
     * Clearing the acknowledged-purchase LiveData on start and on pause keeps a returning observer
     * from acting again on an acknowledgement it has already seen.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Log.d(TAG, "DefaultLifecycleObserver: ON_START")
        resetObservables()

    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        Log.d(TAG, "DefaultLifecycleObserver: ON_PAUSE")
        resetObservables()
    }

    /**
     * Play calls this after a billing flow finishes. Success leads on to acknowledgement in
     * processPurchases, and every other response code only posts false and, for some codes, logs a
     * message.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            0 -> {
                purchaseSuccessEvent.postValue(true)
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list")
                    // With null, processPurchases does nothing, so this branch only posts the
                    // success event.
                    processPurchases(null)
                } else {
                    processPurchases(purchases)
                }
            }
            5 -> {
                purchaseSuccessEvent.postValue(false)
                Log.e(
                    TAG,
                    "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The product ID must match and the APK you are using must be signed with release keys."
                )
            }
            1 -> {
                purchaseSuccessEvent.postValue(false)
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            }
            7 -> {
                purchaseSuccessEvent.postValue(false)
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item")
            }
            else -> {
                purchaseSuccessEvent.postValue(false)
            }

        }
    }

    /**
     * Only logs; nothing here reconnects, so isReady stays false until startConnection is called
     * again.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "Service disconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
        // The six queries run in order on one coroutine. queryProductsDetails suspends until its
        // result arrives, while the purchase queries return as soon as their async requests are
        // sent.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            CoroutineScope(Dispatchers.IO).launch {
                // Will also query on life cycle event
                queryPurchases(BillingClient.ProductType.INAPP)
                queryPurchases(BillingClient.ProductType.SUBS)
                queryPurchaseHistory(BillingClient.ProductType.INAPP)
                queryPurchaseHistory(BillingClient.ProductType.SUBS)
                queryProductsDetails(BillingClient.ProductType.INAPP)
                queryProductsDetails(BillingClient.ProductType.SUBS)
            }
        }
    }

    /**
     * Any type other than INAPP reads the subscription ID array, so the default parameter and the
     * SUBS call are the only two paths. Each ID becomes one product entry of the given type.
     */
    private suspend fun queryProductsDetails(type: String = BillingClient.ProductType.INAPP) {
        val products = when(type) {
            BillingClient.ProductType.INAPP -> app.resources.getStringArray(R.array.in_app_products).toList()
            else -> app.resources.getStringArray(R.array.in_app_subscriptions).toList()
        }
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        for (product in products) {
            val item = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product)
                .setProductType(type)
                .build()
            productList.add(item)
        }

        // Returns early when the resource array has no IDs, so no request is sent and isReadyToBuy
        // keeps its current value.
        if (productList.isEmpty()) {
            Log.w(TAG, "onProductDetails: Product lst cannot be empty")
            return
        }

        val productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList)
        // Uses the coroutine extension from the billing library, which suspends until Play
        // answers.
        val productDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(productDetailsParams.build())
        }
        Log.d(TAG, productDetailsResult.billingResult.toString())
        // Codes are grouped by log level: the first group is logged as errors and the second at
        // debug level. Codes in neither group fall through with only the earlier toString log.
        when (productDetailsResult.billingResult.responseCode) {
            0 -> {
                Log.d(TAG, productDetailsResult.productDetailsList.toString())
                // A null or empty list leaves both the cached details and isReadyToBuy unchanged.
                productDetailsResult.productDetailsList?.apply {
                    if (this.isNotEmpty()) {
                        _productDetailsList.addAll(this)
                        Log.d(TAG, "Details count -> ${_productDetailsList.size}")
                        isReadyToBuy.postValue(true)
                    }
                }
            }
            2, 3, 4, 5, 6, -1 -> {
                Log.e(
                    TAG, "onProductDetailsResponse: " + productDetailsResult.billingResult.responseCode
                            + " " + productDetailsResult.billingResult.debugMessage
                )
            }
            1, 7, 8, -2 -> {
                Log.d(
                    TAG, "onProductDetailsResponse: " + productDetailsResult.billingResult.responseCode
                            + " " + productDetailsResult.billingResult.debugMessage
                )
            }
        }
    }



    /**
     * Does nothing, without logging, when productId has no loaded details, for example before the
     * setup queries finish or when the ID is missing from both resource arrays.
     */
    fun launchBillingFlow(activity: Activity, productId: String) {
        val productDetails = _productDetailsList.firstOrNull { it.productId == productId }
        if (productDetails != null) {

            val subscriptions =
                app.resources.getStringArray(R.array.in_app_subscriptions).toList()

            var offerToken: String? = null
            // Only IDs listed as subscriptions get an offer token. If a subscription's offers are
            // [o1, o2], o1's token is used, and a null offer list gives an empty string. For
            // in-app products the token stays null, so setOfferToken is skipped.
            if (subscriptions.contains(productId)) {
                offerToken = productDetails.subscriptionOfferDetails?.let {
                    it[0]?.offerToken ?: ""
                } ?: run {
                    ""
                }
            }

            val params = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails).also { builder ->
                        offerToken?.let { token ->
                            builder.setOfferToken(token)
                        }
                    }
                    .build()
            )

            val billingFlowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(params)

            Log.i(TAG, "launchBillingFlow: productId: $productId")
            // The returned result only reports whether the purchase screen could open. The
            // purchase itself arrives later in onPurchasesUpdated.
            val billingResult = billingClient.launchBillingFlow(
                activity,
                billingFlowParams.build()
            )
            Log.d(
                TAG,
                "launchBillingFlow: BillingResponse ${billingResult.responseCode} ${billingResult.debugMessage}"
            )
        }
    }

    /**
     * Only PURCHASED items that are not yet acknowledged are sent for acknowledgement, and pending
     * or already acknowledged purchases are skipped. The result is handled in an async callback,
     * one per purchase.
     */
    private fun processPurchases(purchases: List<Purchase>?) {
        purchases?.apply {
            for (purchase in this) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) { billingResult ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "Item acknowledged: $purchase")
                                val app = this@SalemBillingClient6.app
                                val notification = BillingNotification(app.applicationContext)
                                // Only the first product of the purchase is used to find a title,
                                // and if its details are not loaded the notification gets a null
                                // title.
                                val productId = purchase.products[0]
                                notification.sendNotification(
                                    _productDetailsList.firstOrNull {
                                        it.productId == productId
                                    }?.title
                                )
                                // Posted after the notification, so observers of
                                // acknowledgePurchase see only purchases that Play confirmed as
                                // acknowledged.
                                _acknowledgePurchase.postValue(purchase)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Consumption is async. On an OK result the purchase is posted to consumedPurchase and saved
     * with isConsumed true and isActive false, and on any other result nothing is posted or saved.
     */
    fun consumePurchase(purchase: Purchase) {
        Log.d(TAG, "consuming: ${purchase.products[0]}")
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.consumeAsync(consumeParams) { billingResult, outToken ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Item was consumed: $outToken")
                _consumedPurchase.postValue(purchase)
                savePurchaseRecord(purchase, true, false)
            }
        }
    }

    /**
     * Although declared suspend, this only sends the request and returns, and the callback posts
     * results later. In-app results go to ownedProducts and subscription results to
     * activeSubscriptions, and each purchase is saved as active.
     */
    suspend fun queryPurchases(type: String = BillingClient.ProductType.INAPP) {
        val params = QueryPurchasesParams.newBuilder().setProductType(type)
        billingClient.queryPurchasesAsync(params.build()) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // When the list is empty, a SUBS query posts an empty list so expired
                // subscriptions disappear, but an INAPP query leaves ownedProducts at its last
                // value.
                if (purchases.size >= 1) {
                    Log.d(TAG, "queryPurchases $type: $purchases")
                    when(type) {
                        BillingClient.ProductType.INAPP -> _ownedProducts.postValue(purchases)
                        BillingClient.ProductType.SUBS -> _activeSubscriptions.postValue(purchases)
                    }
                    savePurchaseRecords(purchases)
                } else {
                    Log.d(TAG, "queryPurchases $type: null purchase result")
                    // Remove active subscriptions
                    if (type == BillingClient.ProductType.SUBS) {
                        _activeSubscriptions.postValue(listOf())
                    }
                    processPurchases(null)
                }
            }
        }
    }

    /**
     * Posts history to the LiveData for that type and saves it. Unlike queryPurchases, an empty or
     * null list is still posted.
     */
    suspend fun queryPurchaseHistory(type: String = BillingClient.ProductType.INAPP) {
        val params = QueryPurchaseHistoryParams.newBuilder().setProductType(type)
        billingClient.queryPurchaseHistoryAsync(params.build()) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "queryPurchasesHistory: $purchases")
                when(type) {
                    BillingClient.ProductType.INAPP -> _purchaseHistoryRecords.postValue(purchases)
                    BillingClient.ProductType.SUBS -> _subscriptionHistoryRecords.postValue(purchases)
                }
                saveHistoryRecords(purchases)
            }
        }
    }

    /**
     * Uses postValue, so the null reaches observers on the main thread after the current frame
     * rather than at once.
     */
    fun resetObservables() {
        _acknowledgePurchase.postValue(null)
    }

    /**
     * The null check runs inside the coroutine, so a null list only starts an empty coroutine. The
     * saving is done by runSaveHistoryRecords, which receives this client.
     */
    private fun saveHistoryRecords(historyRecords: List<PurchaseHistoryRecord>?) {
        CoroutineScope(Dispatchers.IO).launch {
            historyRecords?.runSaveHistoryRecords(this@SalemBillingClient6)
        }
    }

    private fun savePurchaseRecords(purchases: List<Purchase>?) {
        purchases?.apply {
            for (purchase in this) {
                savePurchaseRecord(purchase)
            }
        }
    }

    /**
     * Upserts by purchase token: an existing row keeps its id and gets the new flags and JSON, and
     * an unknown token is inserted with id 0. For example, a consume after a purchase query turns
     * the active row into isConsumed true and isActive false.
     */
    private fun savePurchaseRecord(purchase: Purchase, isConsumed: Boolean = false, isActive: Boolean = true) {
        CoroutineScope(Dispatchers.IO).launch {
            // The DAO lookup runs on the IO coroutine, so the database is never touched on the
            // caller's thread.
            purchaseRecordDao.getByToken(purchase.purchaseToken)?.let {
                val purchaseRecord = PurchaseRecord(
                    id = it.id,
                    purchaseToken = purchase.purchaseToken,
                    productId = purchase.products[0],
                    isAcknowledged = purchase.isAcknowledged,
                    isConsumed = isConsumed,
                    isActive = isActive,
                    purchaseTime = purchase.purchaseTime,
                    data = Converter().toJson(purchase)
                )
                // The update runs in a second coroutine, so this write finishes after the lookup
                // coroutine that started it.
                updatePurchaseRecord(purchaseRecord)
            } ?: run {
                // The insert branch sets isConsumed to false whatever the argument, while isActive
                // still comes from the argument.
                val purchaseRecord = PurchaseRecord(
                    id = 0,
                    purchaseToken = purchase.purchaseToken,
                    productId = purchase.products[0],
                    isAcknowledged = purchase.isAcknowledged,
                    isConsumed = false,
                    isActive = isActive,
                    purchaseTime = purchase.purchaseTime,
                    data = Converter().toJson(purchase)
                )
                purchaseRecordDao.save(purchaseRecord)
            }
        }
    }

    /**
     * Starts a separate IO coroutine, so the caller does not wait for the update to finish.
     */
    private fun updatePurchaseRecord(purchaseRecord: PurchaseRecord) {
        CoroutineScope(Dispatchers.IO).launch {
            purchaseRecordDao.update(purchaseRecord)
        }
    }

}
