/*
 * Play Billing for the Pro products: the lifetime purchase (pro_lifetime) and the monthly and
 * annual subscriptions (pro_month, pro_annual). It connects the client, loads the product details,
 * starts the purchase flow and asks Play for the owned purchases. The combined answer of the two
 * purchase queries decides is_pro in "billing_prefs"; then onProStatus hears (isPro, message) and,
 * on the main thread, pendingDetailsCallback and the caller's callback hear the result.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ralsanor.splitscreen.R
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class BillingManager(
    private val activity: Activity,
    private val onProStatus: ((Boolean, String?) -> Unit)?,
) : PurchasesUpdatedListener, BillingClientStateListener {

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val productDetailsById: MutableMap<String, ProductDetails> = ConcurrentHashMap()

    /** Told the new pro state after every purchases query. */
    @JvmField
    var pendingDetailsCallback: ((Boolean) -> Unit)? = null

    /** Runs when checkProStatus finds Pro already owned, instead of a new purchase. */
    @JvmField
    var fallbackAction: (() -> Any?)? = null

    @JvmField
    val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Calls that need the connection; they run once it is set up. */
    private val pendingCalls = ArrayList<() -> Any?>()

    fun connect() {
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Without Play Billing (for example no Play Store) nothing can be bought or restored, and
        // the stored state stays as it is.
        if (billingResult.responseCode != BillingResponseCode.OK) {
            Log.w(TAG, "setup failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        queryOwnedPurchases(null)
        val calls = ArrayList(pendingCalls)
        pendingCalls.clear()
        calls.forEach { it.invoke() }
    }

    override fun onBillingServiceDisconnected() {
        handler.postDelayed({ connect() }, RetryDelays.retryDelaysMs[0])
    }

    /** Both products' details, with one callback once both queries have answered. */
    fun queryProductDetails(callback: (List<ProductDetails>) -> Unit) {
        if (!billingClient.isReady) {
            pendingCalls.add(PairActionCall(this, callback))
            return
        }
        val list = ArrayList<ProductDetails>()
        val counter = AtomicInteger()
        billingClient.queryProductDetailsAsync(productParams(ProductType.SUBS, "pro_month", "pro_annual"),
            ProductDetailsListener(list, counter, this, callback, 0))
        billingClient.queryProductDetailsAsync(productParams(ProductType.INAPP, "pro_lifetime"),
            ProductDetailsListener(list, counter, this, callback, 1))
    }

    private fun productParams(type: String, vararg ids: String): QueryProductDetailsParams =
        QueryProductDetailsParams.newBuilder().setProductList(ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }).build()

    fun getProductDetails(productId: String): ProductDetails? = productDetailsById[productId]

    /** Asks Play for the owned purchases of both kinds; applyProStatus gets the combined answer. */
    fun queryOwnedPurchases(callback: ((Int, Boolean) -> Any?)?) {
        val error = AtomicBoolean()
        val completed = AtomicInteger()
        val count = AtomicInteger()
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build(),
            PurchasesQueryListener(error, completed, this, count, callback, 0))
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build(),
            PurchasesQueryListener(error, completed, this, count, callback, 1))
    }

    /** A subscription is bought only when no Pro purchase is owned yet. */
    fun checkProStatus(details: ProductDetails) {
        queryOwnedPurchases(ProPurchaseCallback(this, details))
    }

    /** A subscription without a given offer token takes its first offer. */
    fun launchPurchaseFlow(details: ProductDetails, offerToken: String?) {
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        (offerToken ?: details.subscriptionOfferDetails?.firstOrNull()?.offerToken)?.let { params.setOfferToken(it) }
        val result = billingClient.launchBillingFlow(activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
        if (result.responseCode != BillingResponseCode.OK) onProStatus?.invoke(false, result.debugMessage)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                val bought = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                bought.forEach { handleRestoredPurchase(it) }
                // A pending purchase grants nothing until Play reports it purchased.
                if (bought.isNotEmpty()) applyProStatus(bought.size, false, null)
            }
            BillingResponseCode.USER_CANCELED -> Unit
            BillingResponseCode.ITEM_ALREADY_OWNED -> queryOwnedPurchases(null)
            else -> onProStatus?.invoke(false, billingResult.debugMessage)
        }
    }

    /** Records which product was bought and acknowledges it, or Play refunds it. */
    fun handleRestoredPurchase(purchase: Purchase) {
        activity.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE).edit()
            .putString("product_id", RetryDelays.findProductId(purchase.originalJson, purchase.products)).apply()
        if (!purchase.isAcknowledged) acknowledgePurchase(purchase, 0)
    }

    /** A failed acknowledgement is tried again after 1, 2 and 4 s. */
    fun acknowledgePurchase(purchase: Purchase, attempt: Int) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { result ->
            if (result.responseCode != BillingResponseCode.OK && attempt < RetryDelays.retryDelaysMs.size) {
                handler.postDelayed(AcknowledgeRetryRunnable(this, purchase, attempt), RetryDelays.retryDelaysMs[attempt])
            }
        }
    }

    /**
     * Pro follows the owned purchases. A failed query proves nothing, so without a purchase in
     * hand it keeps the stored state.
     */
    fun applyProStatus(count: Int, error: Boolean, callback: ((Int, Boolean) -> Any?)?) {
        val prefs = activity.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE)
        val isPro = count > 0 || (error && prefs.getBoolean("is_pro", false))
        prefs.edit().putBoolean("is_pro", isPro).apply()
        if (count > 0) prefs.edit().putBoolean("last_known_real_pro", true).apply()
        // The resident notification is only for users without a licence.
        ShadeNotifier.notifyInBackground(activity, null)
        onProStatus?.invoke(isPro, if (error) activity.getString(R.string.purchase_restore_error) else null)
        handler.post(CallbackRunnable(this, isPro, callback, count))
    }

    /** Play's messages about a subscription (a declined payment); a fixed one re-reads purchases. */
    fun showInAppMessage() {
        if (!billingClient.isReady) {
            pendingCalls.add { showInAppMessage() }
            return
        }
        val params = InAppMessageParams.newBuilder()
            .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL).build()
        billingClient.showInAppMessages(activity, params) { result ->
            if (result.responseCode == InAppMessageResult.InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED) {
                queryOwnedPurchases(null)
            }
        }
    }

    companion object {
        private const val TAG = "BillingManager"
    }
}
