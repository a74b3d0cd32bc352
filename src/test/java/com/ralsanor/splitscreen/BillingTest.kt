/*
 * Pro under Robolectric: Play Billing cannot connect here, so the app starts unpaid, and every
 * purchase below is handed by the test to the listeners Play would call.
 */
package com.ralsanor.splitscreen

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.access.OverlayPermissions
import app.ui.BillingManager
import app.ui.ProPurchaseCallback
import app.ui.ProductDetailsListener
import app.ui.PurchasesQueryListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Robolectric supplies the Android framework on the JVM, so preferences, dialogs, toasts and
 * notifications are shadows the test can read back.
 */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Tests read is_pro and product_id from billing_prefs. They write trial_start, campaign_id and
     * campaign_grant_until there to drive OverlayPermissions.isPro and PairStorage.
     */
    private fun billing() = context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE)

    /**
     * Every test starts with empty pairs and billing, and with first launch, demo and shortcut
     * announcement marked done, the stored state of a returning user.
     */
    @Before
    fun unpaidReturningUser() {
        clearStorage(context)
        billing().edit().clear().commit()
        // commit writes synchronously, so these values are in place before any activity reads
        // them.
        settings(context).edit().clear().putBoolean("first_launch_done", true).putBoolean("demo_seen", true).commit()
        context.getSharedPreferences("whatsnew", Context.MODE_PRIVATE).edit()
            .putBoolean("shortcut_announce_shown", true).commit()
    }

    /** Four pairs: over the free limit even of a legacy user (3). */
    private fun fourPairs() = listOf("A", "B", "C", "D").forEach { PairStorage.addPair(context, pair(it, "com.$it", "com.web")) }

    private fun startMain(): MainActivity {
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // the main-looper tasks those steps posted, so checks see their effects.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a BillingResult with only a response code: OK unless a code such as
     * SERVICE_UNAVAILABLE is passed.
     */
    private fun ok(code: Int = BillingResponseCode.OK) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * The default state 0 is used by the granting tests; aPendingPurchaseGrantsNothing passes 4
     * and expects no Pro. pro_lifetime is what aPurchaseMakesTheUserPro then finds stored as
     * product_id.
     */
    private fun purchase(state: Int = 0) =
        Purchase("""{"orderId":"GPA.1","packageName":"com.ralsanor.splitscreen","productId":"pro_lifetime",
            "purchaseState":$state,"purchaseToken":"token-1","acknowledged":true}""", "sig")

    /**
     * The String constructor is opened through reflection, so a ProductDetails can be built from
     * test JSON without Play.
     */
    private fun details(json: String): ProductDetails =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)

    /**
     * Each subscription has one base plan with one pricing phase. Its formattedPrice is the text
     * the screens show, for example €2.49 for pro_month.
     */
    private fun subscription(id: String, price: String) = details("""{"productId":"$id","type":"subs",
        "title":"$id","name":"$id","subscriptionOfferDetails":[{"basePlanId":"base","offerIdToken":"t-$id",
        "offerTags":[],"pricingPhases":[{"formattedPrice":"$price","priceAmountMicros":1,"priceCurrencyCode":"EUR",
        "billingPeriod":"P1M","recurrenceMode":1}]}]}""")

    private val lifetime get() = details("""{"productId":"pro_lifetime","type":"inapp","title":"Pro","name":"Pro",
        "oneTimePurchaseOfferDetails":{"formattedPrice":"€29.99","priceAmountMicros":1,"priceCurrencyCode":"EUR",
        "offerIdToken":"t-life"}}""")

    /** Both product queries answer, as Play would, with the details the test gives. */
    private fun answerProducts(manager: BillingManager, callback: (List<ProductDetails>) -> Unit) {
        // Both listeners share one list and one counter, like one query round. Index 0 gets the
        // two subscriptions and index 1 the lifetime product.
        val list = ArrayList<ProductDetails>()
        val counter = AtomicInteger()
        ProductDetailsListener(list, counter, manager, callback, 0).onProductDetailsResponse(ok(),
            QueryProductDetailsResult.create(listOf(subscription("pro_month", "€2.49"), subscription("pro_annual", "€14.99")), emptyList()))
        ProductDetailsListener(list, counter, manager, callback, 1).onProductDetailsResponse(ok(),
            QueryProductDetailsResult.create(listOf(lifetime), emptyList()))
        idle()
    }

    /** Both owned-purchase queries answer with [purchases] (split over the two) and [code]. */
    private fun answerOwned(manager: BillingManager, purchases: List<Purchase>, code: Int = BillingResponseCode.OK) {
        // The three atomics are shared like one query round. Listener 1 answers with no purchases
        // but the same code, so a failure code reaches both.
        val error = AtomicBoolean(); val done = AtomicInteger(); val count = AtomicInteger()
        PurchasesQueryListener(error, done, manager, count, null, 0).onQueryPurchasesResponse(ok(code), purchases)
        PurchasesQueryListener(error, done, manager, count, null, 1).onQueryPurchasesResponse(ok(code), emptyList<Purchase>())
        idle()
    }

    /**
     * Collects the text of every Button under view, depth-first, so the dialog's plan buttons are
     * found wherever its layout puts them.
     */
    private fun buttonTexts(view: View): List<String> = when (view) {
        is Button -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { buttonTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun startsUnpaidWithTheExtraPairsFrozen() {
        fourPairs()
        startMain()
        assertFalse(billing().getBoolean("is_pro", false))
        assertFalse(OverlayPermissions.isPro(context))
        // Without Pro, all four pairs come back frozen, not only those above a limit.
        assertTrue(PairStorage.getPairs(context).all { it.isFrozen })
        idleUntil { shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
    }

    @Test
    fun theProDialogAndTheUpgradeScreenListThePlansWithPrices() {
        val main = startMain()
        // Before answerProducts, the dialog shows plan labels without prices. After it, the labels
        // carry the prices from the test JSON, for example Annual: €14.99.
        MainActivity.showProDialog(main, false, false)
        val withoutDetails = buttonTexts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
        assertTrue(withoutDetails.containsAll(listOf("Lifetime: one payment (instead of the regular price)", "Annual", "Monthly")))

        answerProducts(main.billingManager!!) {}
        MainActivity.showProDialog(main, false, false)
        val plans = buttonTexts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
        assertTrue(plans.containsAll(listOf("Lifetime: €29.99 (instead of €29.99)", "Annual: €14.99", "Monthly: €2.49")))

        val upgrade = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
        // Before any product answer, the yearly text holds the fallback string resource.
        assertEquals(context.getString(R.string.yearly_price_fallback), upgrade.binding.yearlyPriceText.text.toString())
        // Here the callback is the screen's own showPrices, which must fill all three texts and
        // leave the monthly button enabled.
        answerProducts(upgrade.billingManager) { upgrade.showPrices(it) }
        assertEquals("Lifetime: €29.99 once", upgrade.binding.lifetimePriceText.text.toString())
        assertEquals("Annual: €14.99 per year", upgrade.binding.yearlyPriceText.text.toString())
        assertEquals("Monthly: €2.49 per month", upgrade.binding.monthlyPriceText.text.toString())
        assertTrue(upgrade.binding.monthlyButton.isEnabled)
    }

    @Test
    fun aPurchaseMakesTheUserPro() {
        fourPairs()
        val main = startMain()
        // Calls the Play callback directly. The grant must store is_pro and product_id, unfreeze
        // every pair, show the thank-you toast and leave no notification.
        main.billingManager!!.onPurchasesUpdated(ok(), mutableListOf(purchase()))
        idle()

        assertTrue(billing().getBoolean("is_pro", false))
        assertEquals("pro_lifetime", billing().getString("product_id", null))
        assertTrue(PairStorage.getPairs(context).none { it.isFrozen })
        assertEquals(context.getString(R.string.purchase_thank_you), ShadowToast.getTextOfLatestToast())
        idleUntil { shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty() }
    }

    @Test
    fun aPendingPurchaseGrantsNothing() {
        val main = startMain()
        main.billingManager!!.onPurchasesUpdated(ok(), mutableListOf(purchase(state = 4)))
        idle()
        assertFalse(billing().getBoolean("is_pro", false))
    }

    @Test
    fun whenProEndsThePairsFreezeAndAKeptPairComesBack() {
        fourPairs()
        val main = startMain()
        val manager = main.billingManager!!
        // The first answer grants Pro from an owned purchase. The second, OK with no purchases,
        // ends Pro, freezes every pair and opens the keep dialog.
        answerOwned(manager, listOf(purchase()))
        assertTrue(PairStorage.getPairs(context).none { it.isFrozen })

        answerOwned(manager, emptyList())
        assertFalse(billing().getBoolean("is_pro", false))
        assertTrue(PairStorage.getPairs(context).all { it.isFrozen })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val keep = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(keep.isEnabled)
        // Finds the dialog's RecyclerView breadth-first: each step maps a level to the children of
        // its ViewGroups, and the walk stops when a level is empty.
        val list = generateSequence(listOf<View>(dialog.window!!.decorView)) { level ->
            level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null }
        }.flatten().filterIsInstance<RecyclerView>().first()
        // A RecyclerView creates its rows only in a measure and layout pass, so getChildAt(0)
        // would be null without these calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        val row = list.getChildAt(0)
        val kept = row.findViewById<android.widget.TextView>(R.id.app_pair).text.toString()
        row.performClick()
        // The keep button stays disabled until a row is tapped, and then only the tapped pair may
        // come back.
        assertTrue(keep.isEnabled)
        keep.performClick()
        idle()

        val active = PairStorage.getPairs(context).filter { !it.isFrozen }
        assertEquals(listOf(kept), active.map { it.name })
        assertEquals(4, PairStorage.getPairs(context).count { it.isFrozen })
    }

    @Test
    fun aFailedQueryKeepsProAndAnEmptyAnswerEndsIt() {
        billing().edit().putBoolean("is_pro", true).commit()
        val main = startMain()
        // A SERVICE_UNAVAILABLE answer leaves is_pro set; only the following OK answer with
        // nothing owned clears it.
        answerOwned(main.billingManager!!, emptyList(), BillingResponseCode.SERVICE_UNAVAILABLE)
        assertTrue(billing().getBoolean("is_pro", false))
        answerOwned(main.billingManager!!, emptyList())
        assertFalse(billing().getBoolean("is_pro", false))
    }

    @Test
    fun restoreWithoutPurchasesStaysUnpaid() {
        val upgrade = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
        upgrade.binding.restoreButton.performClick()
        // The client answers from its own thread that it is not connected.
        idleUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.purchase_restore_error) }
        assertFalse(billing().getBoolean("is_pro", false))

        // An OK answer with nothing owned keeps the user unpaid and leaves the lifetime button
        // enabled.
        answerOwned(upgrade.billingManager, emptyList())
        assertFalse(billing().getBoolean("is_pro", false))
        assertTrue(upgrade.binding.lifetimeButton.isEnabled)
    }

    @Test
    fun aSubscriptionAlreadyOwnedIsRestoredInsteadOfBoughtAgain() {
        val main = startMain()
        // Invoking the callback with 1 and true for the monthly subscription must end in the
        // restore success toast.
        ProPurchaseCallback(main.billingManager!!, subscription("pro_month", "€2.49")).invoke(1, true)
        assertEquals(context.getString(R.string.purchase_restore_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFreeTierKeepsTwoPairsAndTheTrialAndCampaignOpenPro() {
        PairStorage.addPair(context, pair("A", "com.a", "com.web"))
        PairStorage.addPair(context, pair("B", "com.b", "com.web"))
        // Two pairs already reach the free limit, so a third cannot be added without Pro.
        assertFalse(PairStorage.canAddMorePairs(context))

        val day = 86_400_000L
        // A trial started six days ago still lets a third pair in, and one started eight days ago
        // no longer grants Pro. One day here is 86,400,000 ms.
        billing().edit().putLong("trial_start", System.currentTimeMillis() - 6 * day).commit()
        assertTrue(PairStorage.canAddMorePairs(context))
        billing().edit().putLong("trial_start", System.currentTimeMillis() - 8 * day).commit()
        assertFalse(OverlayPermissions.isPro(context))

        // A grant time still ahead opens Pro only together with the stored campaign id; with the
        // same time, the id other closes Pro again.
        billing().edit().putString("campaign_id", "60k_2026_08").putLong("campaign_grant_until", System.currentTimeMillis() + day).commit()
        assertTrue(OverlayPermissions.isPro(context))
        billing().edit().putString("campaign_id", "other").commit()
        assertFalse(OverlayPermissions.isPro(context))
    }
}
