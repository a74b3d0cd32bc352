/*
 * The upgrade screen: the lifetime, annual and monthly plans with their prices from Play Billing,
 * restoring purchases and the store's subscription page, all through UpgradeClickListener. The
 * check of owned purchases when billing connects only updates the screen; a result that comes after
 * it, or after the user asked to restore, is reported by UpgradeResultRunnable.
 */
package com.ralsanor.splitscreen

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.android.billingclient.api.ProductDetails
import com.google.android.material.button.MaterialButton
import app.ui.BillingManager
import app.ui.MultiAction
import app.ui.ProductOffers
import app.ui.ThemedActivity
import app.ui.UpgradeClickListener
import app.ui.UpgradeResultRunnable
import databinding.ActivityBinding

class UpgradeActivity : ThemedActivity() {

    lateinit var binding: ActivityBinding
    lateinit var billingManager: BillingManager

    /** True once results are reported to the user rather than only shown on the screen. */
    @JvmField
    var billingReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_upgrade, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id) ?: throw missingView(id)
        binding = ActivityBinding(view as ScrollView, find<Button>(R.id.closeButton),
            find<MaterialButton>(R.id.lifetimeButton), find<TextView>(R.id.lifetimePriceText),
            find<Button>(R.id.manageButton), find<MaterialButton>(R.id.monthlyButton),
            find<TextView>(R.id.monthlyPriceText), find<Button>(R.id.restoreButton), find<TextView>(R.id.statusText),
            find<MaterialButton>(R.id.yearlyButton), find<TextView>(R.id.yearlyPriceText))
        setContentView(binding.root)

        billingManager = BillingManager(this) { isPro, message ->
            runOnUiThread {
                if (billingReady) UpgradeResultRunnable(this, message, isPro).run() else updateProState()
                billingReady = true
            }
        }
        // Shown when a plan is chosen that is already owned.
        billingManager.fallbackAction = MultiAction(4, this)
        billingManager.connect()
        billingManager.queryProductDetails { details -> runOnUiThread { showPrices(details) } }

        binding.closeButton.setOnClickListener(UpgradeClickListener(this, 0))
        binding.monthlyButton.setOnClickListener(UpgradeClickListener(this, 1))
        binding.yearlyButton.setOnClickListener(UpgradeClickListener(this, 2))
        binding.lifetimeButton.setOnClickListener(UpgradeClickListener(this, 3))
        binding.restoreButton.setOnClickListener(UpgradeClickListener(this, 4))
        binding.manageButton.setOnClickListener(UpgradeClickListener(this, 5))
        updateProState()
    }

    /**
     * Fills the price label of each loaded plan: the annual and monthly price is the last pricing
     * phase of the first offer, the lifetime price the base offer's or the one-time price. A plan
     * without a price keeps its fallback text.
     */
    fun showPrices(details: List<ProductDetails>) {
        for (product in details) {
            when (product.productId) {
                "pro_annual" -> binding.yearlyPriceText.text = subscriptionPrice(product)
                    ?.let { getString(R.string.yearly_price_format, it) } ?: getString(R.string.yearly_price_fallback)
                "pro_lifetime" -> binding.lifetimePriceText.text =
                    (ProductOffers.findBaseOffer(ProductOffers.getOffers(product))?.formattedPrice
                        ?: product.oneTimePurchaseOfferDetails?.formattedPrice)
                        ?.let { getString(R.string.lifetime_price_format, it) } ?: getString(R.string.lifetime_price_fallback)
                "pro_month" -> binding.monthlyPriceText.text = subscriptionPrice(product)
                    ?.let { getString(R.string.monthly_price_format, it) } ?: getString(R.string.monthly_price_fallback)
            }
        }
        updateProState()
    }

    private fun subscriptionPrice(product: ProductDetails): String? =
        product.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice

    /** With a purchase the plans cannot be bought again and the screen says Pro is active. */
    fun updateProState() {
        val isPro = getSharedPreferences("billing_prefs", MODE_PRIVATE).getBoolean("is_pro", false)
        binding.lifetimeButton.isEnabled = !isPro
        binding.yearlyButton.isEnabled = !isPro
        binding.monthlyButton.isEnabled = !isPro
        binding.statusText.visibility = if (isPro) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        billingManager.handler.removeCallbacksAndMessages(null)
        billingManager.billingClient.endConnection()
        super.onDestroy()
    }
}
