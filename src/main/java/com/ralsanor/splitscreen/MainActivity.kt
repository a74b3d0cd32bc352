/*
 * Runs the main screen, which lists the user's app pairs and drives the upgrade, trial and limit
 * dialogs around them. onCreate builds the view binding and the pair adapter, then either starts
 * the first-launch language picker or checks whether the welcome flow must run. Every onResume
 * calls refreshBillingState, which freezes or revives pairs to match the billing state and
 * rebuilds the list into the adapter. Because of this, binding and adapter must be set before any
 * refresh. The companion builds the offer dialog with one button per product. The options menu
 * must be created before updateProBadge can show anything.
 */
package com.ralsanor.splitscreen

import android.app.LocaleManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.android.billingclient.api.ProductDetails
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlinx.coroutines.launch

import app.databinding.MainActivityBinding
import app.access.OverlayPermissions
import app.store.AppUtils
import app.ui.ActionClickListener2
import app.ui.AppItem
import app.ui.AppIconCache
import app.ui.AppIconLoader
import app.ui.BillingManager
import app.ui.DialogActionListener
import app.ui.DialogButtonColorizer
import app.ui.DialogUtils
import app.ui.FirstLaunchClickListener
import app.ui.LanguageSupport
import app.ui.MainActivityCallbacks
import app.ui.MainActivityClickListener
import app.ui.MainStartupTask
import app.ui.MultiActionFunction
import app.ui.PairActionHandler
import app.ui.ProEndedCountUpdater
import app.ui.PairComparator
import app.ui.PairDialogClickListener
import app.ui.PairListAdapter
import app.ui.PairListAdapter2
import app.ui.PairReorderCallback
import app.ui.PairUtils
import app.ui.ProductOffers
import app.ui.PurchaseDialogClickListener
import app.ui.RestorePairsClickListener
import app.ui.RotationPin
import app.ui.ShortcutRefreshCoroutine
import app.ui.ThemedActivity
import app.ui.UpgradeDialogClickListener

import kotlinx.coroutines.Dispatchers

/**
 * Inherits the theming hooks from ThemedActivity; applyRainbow is overridden so the accent views
 * and list rows follow the current color.
 */
class MainActivity : ThemedActivity() {

    /**
     * Set once in onCreate; reading it earlier throws UninitializedPropertyAccessException, so
     * refreshBillingState and applyRainbow must not run before onCreate.
     */
    lateinit var binding: MainActivityBinding
    /**
     * Also lateinit and set in onCreate; refreshBillingState swaps its items and forces a full
     * rebind.
     */
    lateinit var adapter: PairListAdapter
    /**
     * Replaced with a fresh list on every refreshBillingState and shared with the adapter; a drag
     * (PairReorderCallback) reorders it in place.
     */
    var items = ArrayList<AppItem>()
    /**
     * Nullable, and every use goes through a safe call, so billing actions silently do nothing
     * while it is null.
     */
    @JvmField
    var billingManager: BillingManager? = null
    /**
     * Null until onCreateOptionsMenu runs; updateProBadge returns early while it is null.
     */
    var menu: Menu? = null
    /**
     * While true, onResume skips the rotation unpin and the split-flag reset; onStop always clears
     * it again.
     */
    var pendingSplitLaunch = false
    var selectedLanguageIndex = 0
    /**
     * Id of the pair and the orientation mode that wait for the overlay permission; the result of
     * activityLauncher applies them.
     */
    @JvmField
    var pendingOrientationPairId: String? = null
    @JvmField
    var pendingOrientationMode = 0

    companion object {
        const val defaultFlags = 0

        // Shared plan-button factory for the purchase dialog.
        @JvmStatic
        fun addPlanButton(activity: MainActivity, container: android.widget.LinearLayout, density: Float,
                          dialog: androidx.appcompat.app.AlertDialog, label: String, productId: String,
                          isLifetime: Boolean, primary: Boolean) {
            // A lifetime plan gets the default filled button, and the others get the outlined
            // style with a themed text color, so the lifetime plan stands out. Buttons are
            // appended in call order, so the caller's call sequence sets their order on screen.
            val btn = if (isLifetime)
                com.google.android.material.button.MaterialButton(activity)
            else
                com.google.android.material.button.MaterialButton(
                    activity, null, com.google.android.material.R.attr.materialButtonOutlinedStyle).apply {
                    setTextColor(androidx.core.content.ContextCompat.getColor(activity, 2131034213))
                }
            btn.text = label
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; at density 2.75 the 8dp bottom margin
            // becomes 22px.
            val lp = android.widget.LinearLayout.LayoutParams(-1, -2)
            lp.bottomMargin = (8 * density).toInt()
            btn.layoutParams = lp
            // The listener gets the dialog, the product id and the primary flag, so each button
            // knows which plan it buys.
            btn.setOnClickListener(PurchaseDialogClickListener(dialog, activity, productId, primary))
            container.addView(btn)
        }

        // Purchase handler for dialog product buttons; the offer path needs the base offer's token.
        @JvmStatic
        fun handlePurchaseClick(lifetime: Boolean, activity: MainActivity, details: ProductDetails) {
            // Subscriptions go straight to checkProStatus; only the lifetime path needs an offer
            // token.
            if (!lifetime) { activity.billingManager?.checkProStatus(details); return }
            val base = ProductOffers.findBaseOffer(ProductOffers.getOffers(details))
            val token = base?.token
            // Without a base offer token no purchase flow starts; the user gets a short toast
            // instead.
            if (token == null) { Toast.makeText(activity, 2131820920, Toast.LENGTH_SHORT).show(); return }
            activity.billingManager?.launchPurchaseFlow(details, token)
        }

        // Shared app-icon loader: a cache hit is set at once, a miss is loaded in a coroutine.
        @JvmStatic
        fun loadAppIcon(activity: MainActivity, iconView: android.widget.ImageView, packageName: String) {
            // The view is tagged before any lookup, so it always records the package it was last
            // asked to show, and the loader receives this same view.
            iconView.tag = packageName
            // A fresh drawable is made from the cached entry for each view, so views never share
            // one drawable object.
            val cached = AppIconCache.cache[packageName]?.newDrawable()

            if (cached != null) {
                iconView.setImageDrawable(cached)
            } else {
                // Clearing first stops a reused view from showing the previous package's icon
                // while the coroutine loads the new one.
                iconView.setImageDrawable(null)
                // The load is tied to the activity's lifecycleScope, so it is cancelled when the
                // activity is destroyed.
                activity.lifecycleScope.launch(block = AppIconLoader(activity, packageName, iconView))
            }
        }

        // Shared promo/prompt dialog builder: offer tiers plus the offer countdown.
        @JvmStatic
        fun showProDialog(activity: MainActivity,
                          stayToast: Boolean = false, campaignCta: Boolean = false): androidx.appcompat.app.AlertDialog {

            val billing = activity.billingManager
            val lifetimeDetails = billing?.getProductDetails("pro_lifetime")
            // A missing billing manager or missing product details give an empty offer list, so
            // every lookup below falls through to its fallback.
            val lifetimeOffers = lifetimeDetails?.let { ProductOffers.getOffers(it) } ?: emptyList()

            // Lifetime price: welcome-back offer, else the one-time price, else the fallback text
            val welcomeOffer = ProductOffers.findWelcomeBackOffer(lifetimeOffers)
            // Three-level fallback: the welcome-back offer price, then the one-time purchase
            // price, then a fixed string resource, so a label always exists.
            val lifetimePrice = welcomeOffer?.formattedPrice ?: run {
                val lifetimeDetails = billing?.getProductDetails("pro_lifetime")?.oneTimePurchaseOfferDetails
                lifetimeDetails?.formattedPrice
            } ?: activity.getString(2131820928)

            // Base offer price shown next to the lifetime price
            val baseOffer = ProductOffers.findBaseOffer(lifetimeOffers)
            // When no base offer exists, a fixed string stands in for the comparison price shown
            // beside the lifetime price.
            val basePrice = baseOffer?.formattedPrice ?: activity.getString(2131820929)

            // Build annual price button text
            val annualPrice   = activity.getProductPrice("pro_annual")
            // With a known price the formatted resource embeds it; without one, a price-free label
            // is used.
            val annualBtnText = annualPrice?.let { activity.getString(2131821082, it) }
                ?: activity.getString(2131821081)

            // Build monthly price line
            val monthlyPrice   = activity.getProductPrice("pro_month")
            val monthlyBtnText = monthlyPrice?.let { activity.getString(2131820802, it) }
                ?: activity.getString(2131820801)

            // Countdown from the campaign offer start or the promo start
            val prefs   = activity.getSharedPreferences("billing_prefs", android.content.Context.MODE_PRIVATE)
            // The countdown is measured from the campaign start while a campaign offer is active,
            // otherwise from the regular promo start.
            val promoKey = if (OverlayPermissions.isCampaignOfferActive(activity))
                "campaign_offer_start" else "promo_start"
            val promoStart = prefs.getLong(promoKey, 0L)
            // The offer lasts 72h from its start; nothing remains if it never started.
            val promoEndMs = if (promoStart == 0L) 0L else
                maxOf(0L, 72L * 60 * 60 * 1000 - (System.currentTimeMillis() - promoStart))
            // Worked example: a start 10 hours ago leaves 62h, which is 3720 minutes. That gives 2
            // days, 14 hours and 0 minutes, so the days-and-hours text is chosen.
            val promoRemainMin = promoEndMs / 60000
            val remainDays  = promoRemainMin / 1440
            val remainHours = (promoRemainMin / 60) % 24
            val remainMin   = promoRemainMin % 60
            // The coarsest non-zero unit wins. At 71.5h elapsed only 30 minutes remain, days and
            // hours are both 0, and the minutes text is used; an unstarted promo shows 0 minutes.
            val expiryText  = when {
                remainDays  > 0 -> activity.getString(2131820930, remainDays.toInt(), remainHours.toInt())
                remainHours > 0 -> activity.getString(2131820931, remainHours.toInt(), remainMin.toInt())
                else            -> activity.getString(2131820932, remainMin.toInt())
            }

            val density = activity.resources.displayMetrics.density
            // The horizontal 20dp padding is converted to pixels with the screen density, so it
            // looks the same on every screen.
            val container = android.widget.LinearLayout(activity).apply {
                orientation = android.widget.LinearLayout.VERTICAL
                setPadding((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), 0)
            }

            // The limit note is added only when the dialog opens because the free pair limit was
            // hit; it states the current maximum.
            if (stayToast) {
                // Limit reached — show free tier limits
                val infoLimit = android.widget.TextView(activity).apply {
                    text = activity.getString(2131821068, PairStorage.getMaxFreePairs(activity))
                    textSize = 14f
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        bottomMargin = (16 * density).toInt()
                    }
                }
                container.addView(infoLimit)
            }

            // The body and title both switch on campaignCta, and both bodies embed the same expiry
            // text.
            val bodyText = if (campaignCta)
                activity.getString(2131820616, expiryText)
            else
                activity.getString(2131820923, expiryText)
            container.addView(android.widget.TextView(activity).apply {
                text = bodyText
                textSize = 14f
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = (16 * density).toInt()
                }
            })

            val titleText = if (campaignCta) 2131820617 else 2131820926

            // Build dialog
            val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(titleText)
                .setView(android.widget.ScrollView(activity).apply { addView(container) })
                .setNegativeButton(2131820924, null)

            // The dialog is created before the plan buttons exist, because each button's listener
            // needs the dialog reference. The buttons still land in the container before show.
            val dialog = builder.create()

            // Order: Lifetime top (most prominent), then Annual, then Monthly bottom

            // 1. Lifetime (top — primary action)
            val lifetimeLabel = activity.getString(2131820927, lifetimePrice, basePrice)
            addPlanButton(activity, container, density, dialog,
                lifetimeLabel, "pro_lifetime", true, true)


            // 2. Annual
            addPlanButton(activity, container, density, dialog,
                annualBtnText, "pro_annual", false, false)

            // 3. Monthly (bottom — lowest priority)
            addPlanButton(activity, container, density, dialog,
                monthlyBtnText, "pro_month", false, false)

            // The colorizer is attached as the show listener, because dialog buttons can only be
            // styled once they exist.
            dialog.setOnShowListener(DialogButtonColorizer(dialog, 1))
            dialog.show()
            return dialog
        }
    }

    /**
     * Registered as a property initializer, that is during construction, which the Activity Result
     * API requires before the activity reaches STARTED.
     */
    @JvmField
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        MainActivityCallbacks(this, 2) as ActivityResultCallback<Boolean>
    )

    /**
     * Same dispatcher class as the permission launcher; the index 3 selects this launcher's result
     * handling.
     */
    @JvmField
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainActivityCallbacks(this, 3) as ActivityResultCallback<ActivityResult>
    )

    /**
     * Reads the stored theme choice before super.onCreate, so the first inflation already uses the
     * chosen night mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = getSharedPreferences("settings", MODE_PRIVATE).getInt("theme", 2)
        // 0 forces light, 1 forces dark, and anything else, including the default 2, becomes -1,
        // which AppCompat treats as following the system.
        AppCompatDelegate.setDefaultNightMode(when (theme) {
            0 -> AppCompatDelegate.MODE_NIGHT_NO
            1 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        })
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the root must be a CoordinatorLayout, or the cast below
        // throws ClassCastException.
        val view = layoutInflater.inflate(2131427362, null, false)
        // Each required child view must exist; report the first missing one by resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Each lookup throws at once if its view is missing, so the binding is never built with a
        // null child.
        val primaryButton = requireChild<MaterialButton>(2131230886)
        val emptyView = requireChild<LinearLayout>(2131230935)
        val fab = requireChild<FloatingActionButton>(2131230945)
        val accentText = requireChild<TextView>(2131231111)
        val recyclerView = requireChild<RecyclerView>(2131231166)
        val toolbar = requireChild<Toolbar>(2131231308)
        val secondaryButton = requireChild<MaterialButton>(2131231325)
        val root = view as CoordinatorLayout
        binding = MainActivityBinding(root, primaryButton, emptyView, fab, accentText, recyclerView, toolbar,
            secondaryButton)
        setContentView(root)
        setSupportActionBar(binding.toolbar)

        // The seven handlers differ only by index 0 to 6; each adapter callback gets the handler
        // that does what its callers ask of it.
        adapter = PairListAdapter(this,
            onLaunchPair = PairActionHandler(this, 0),
            onDeletePair = PairActionHandler(this, 2),
            onShowPairLimit = PairActionHandler(this, 3),
            onToggleFolder = PairActionHandler(this, 4),
            onDeleteFolder = PairActionHandler(this, 5),
            onEditPair = PairActionHandler(this, 1),
            onRecolorFolder = PairActionHandler(this, 6)
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Drag-to-reorder
        val touchHelper = ItemTouchHelper(PairReorderCallback(this))
        // Dragging rows goes through PairReorderCallback, which receives this activity to apply
        // the new order.
        touchHelper.attachToRecyclerView(binding.recyclerView)

        // The FAB and the list each get their own inset handler (indices 0 and 1), so both can
        // adjust for system bars separately.
        ViewCompat.setOnApplyWindowInsetsListener(binding.fab, MainActivityCallbacks(this, 0))

        ViewCompat.setOnApplyWindowInsetsListener(binding.recyclerView, MainActivityCallbacks(this, 1))

        // Legacy status is set up before any preference check below, since later pair queries read
        // it.
        PairStorage.initLegacyStatus(this)
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // Returning users go through the welcome check; first launches must pick a language first.
        if (prefs.getBoolean("first_launch_done", false)) {
            showDemoIfNeeded()
        } else {
            // copyOf(17) always yields 17 slots: longer arrays are cut and shorter ones padded
            // with nulls. Slot 0 is then replaced with the system-default label.
            val languages = SettingsActivity.languageNames.copyOf(17)
            languages[0] = "System Default"
            val currentLang = 0

            // Not cancelable, so the picker can only be closed through OK, which is handled by the
            // same listener class with index 1.
            val builder = AlertDialog.Builder(this)
                .setTitle("Choose Language / 言語を選択")
                .setSingleChoiceItems(languages, currentLang, FirstLaunchClickListener(prefs, this, 0))
                .setNegativeButton("OK", FirstLaunchClickListener(prefs, this, 1))
                .setCancelable(false)
            DialogUtils.showDialog(builder)
        }

        binding.fab.setOnClickListener(MainActivityClickListener(this, 2))


        // Primary, secondary and FAB clicks all go to MainActivityClickListener, told apart by
        // indices 0, 1 and 2.
        val button = MainActivityClickListener(this, 0)
        binding.primaryButton.setOnClickListener(button)
        binding.secondaryButton.setOnClickListener(MainActivityClickListener(this, 1))

        // Post-demo CTA: open pair creation, or explain the limit
        if (intent.getBooleanExtra("after_demo_open_pair_create", false)) {
            // Removing the extra keeps a later read of this same intent from opening pair creation
            // again.
            intent.removeExtra("after_demo_open_pair_create")
            // A pair can only be created while under the limit; otherwise the upgrade prompt
            // explains why not.
            if (PairStorage.canAddMorePairs(this)) {
                startActivity(Intent(this, PairCreateActivity::class.java))
            } else {
                showConfirmDialog()
            }
        }
    }

    /**
     * Recolors the accent text, the primary button tint and the secondary button text with the
     * current theme color.
     */
    override fun applyRainbow() {
        super.applyRainbow()
        val c = currentColor()
        binding.accentText.setTextColor(c)
        binding.primaryButton.backgroundTintList = android.content.res.ColorStateList.valueOf(c)
        binding.secondaryButton.setTextColor(c)
        // Re-attach the adapter so the items pick up the new color, keeping the scroll position
        val lm = binding.recyclerView.layoutManager
        // Resetting the adapter rebinds every row, which would lose the scroll position, so the
        // layout manager's state is saved first and restored after.
        val state = lm?.onSaveInstanceState()
        binding.recyclerView.adapter = adapter
        if (state != null) lm?.onRestoreInstanceState(state)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(2131558402, menu)
        // Kept so updateProBadge can later find the badge item; the badge is refreshed right away
        // because the menu did not exist before.
        this.menu = menu
        updateProBadge()
        return true
    }

    /**
     * Same layout as the confirm and purchase dialogs; only the title and the upgrade listener
     * index (6 here) differ.
     */
    fun showSubscribeDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this)
            .setTitle(2131820945)
            .setView(buildMessageLayout(getString(2131820919), null))
            .setPositiveButton(2131821071, UpgradeDialogClickListener(this, 6))
            .setNegativeButton(2131820618, null)
        return DialogUtils.showDialog(builder)
    }

    /**
     * Used when the pair limit blocks creating a pair after the demo; the upgrade listener index
     * is 0.
     */
    fun showConfirmDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this)
            .setTitle(2131820886)
            .setView(buildMessageLayout(getString(2131820919), null))
            .setPositiveButton(2131821071, UpgradeDialogClickListener(this, 0))
            .setNegativeButton(2131820618, null)
        return DialogUtils.showDialog(builder)
    }

    /**
     * Writing the prompt timestamp before showing means the dialog counts as a prompt even if it
     * is dismissed at once.
     */
    fun showTrialEndedDialog(): AlertDialog {
        // Reset upgrade prompt timer
        getSharedPreferences("settings", MODE_PRIVATE)
            .edit().putLong("last_upgrade_prompt", System.currentTimeMillis()).apply()
        val builder = AlertDialog.Builder(this)
            .setTitle(2131821074)
            .setView(buildMessageLayout(getString(2131821073, PairUtils.describeTrial(this, true)), null))
            .setPositiveButton(2131821071, UpgradeDialogClickListener(this, 3))
            .setNegativeButton(2131820870, null)
        return DialogUtils.showDialog(builder)
    }

    /**
     * Records both timestamps, then refreshes billing so pairs are frozen or revived before they
     * are counted.
     */
    fun showManagePairsDialog(): AlertDialog {
        // Reset upgrade prompt timer and record the monetization setback before refreshing
        getSharedPreferences("settings", MODE_PRIVATE)
            .edit().putLong("last_upgrade_prompt", System.currentTimeMillis()).apply()
        getSharedPreferences("settings", MODE_PRIVATE)
            .edit().putLong("last_monetization_setback", System.currentTimeMillis()).apply()
        refreshBillingState()
        val maxFree = PairStorage.getMaxFreePairs(this)
        val pairs = PairStorage.getPairs(this)
        val dialog: AlertDialog

        // If over limit, show list with checkboxes for selection
        if (pairs.size > maxFree) {
            val density = resources.displayMetrics.density
            val folderNames = PairStorage.getFolders(this)
                .associate { it.id to it.name }
            // Folder names are mapped by id, so each row can show its folder; comparator mode 1
            // fixes the list order.
            val sortedPairs = pairs.sortedWith(PairComparator(1, this))

            // Shared by the row adapter, the change callback and the restore listener;
            // LinkedHashSet keeps the order in which pairs were picked and drops duplicates.
            val selectedIds = LinkedHashSet<String>() // track which pairs user wants to keep
            val layout = android.widget.LinearLayout(this).apply {
                orientation = android.widget.LinearLayout.VERTICAL
                setPadding((20 * density).toInt(), (12 * density).toInt(), (20 * density).toInt(), 0)
            }
            val bodyView = android.widget.TextView(this).apply {
                text = getString(2131820910, maxFree)
                textSize = 14f
            }
            // Selection counter
            val counterView = android.widget.TextView(this).apply {
                // Starts at zero out of the maximum, because nothing is selected when the dialog
                // opens.
                text = getString(2131820908, 0, maxFree)
                textSize = 13f
                setPadding(0, (10 * density).toInt(), 0, (6 * density).toInt())
            }

            // Height is half the screen, for example 1200px on a 2400px-tall display, so the
            // buttons stay reachable.
            val recyclerView = androidx.recyclerview.widget.RecyclerView(this).apply {
                layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@MainActivity)
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    (resources.displayMetrics.heightPixels * 0.5f).toInt()
                )
            }
            layout.addView(bodyView)
            layout.addView(counterView)
            layout.addView(recyclerView)

            val keepLimit = maxFree

            val builder = AlertDialog.Builder(this)
                .setTitle(2131820912)
                .setView(layout)
                .setPositiveButton(2131820911, UpgradeDialogClickListener(this, 7))
                .setNeutralButton(2131820905, RestorePairsClickListener(selectedIds, pairs, this))
                .setNegativeButton(2131821067, null)
            dialog = DialogUtils.showDialog(builder)
            // Enabled by the selection callback once a valid selection is made
            val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            neutralButton.isEnabled = false

            // The adapter is attached last because its callback needs the neutral button, which
            // only exists after the dialog is shown.
            recyclerView.adapter = PairListAdapter2(this, sortedPairs, folderNames,
                keepLimit, selectedIds, ProEndedCountUpdater(counterView, this, selectedIds, keepLimit, neutralButton))
        } else {
            // Under the limit: informational only
            val builder = AlertDialog.Builder(this)
                .setTitle(2131820912)
                .setMessage(getString(2131820907, maxFree))
                .setPositiveButton(2131821070, UpgradeDialogClickListener(this, 4))
                .setNegativeButton(2131821067, null)
            dialog = DialogUtils.showDialog(builder)
        }
        return dialog
    }

    /**
     * The image is capped at 200dp here, leaving room for the optional third button.
     */
    fun showPairLimitDialog(highlightPair: AppPair?): AlertDialog {
        val maxFreePairs = PairStorage.getMaxFreePairs(this)
        val builder = AlertDialog.Builder(this)
            .setTitle(2131820694)
            .setView(buildMessageLayout(getString(2131820693, maxFreePairs), 200))
            .setPositiveButton(2131821070, UpgradeDialogClickListener(this, 2))
            .setNegativeButton(2131821067, null)
        // Only show neutral button if there's a specific pair and room to add it
        if (highlightPair != null && PairStorage.canAddMorePairs(this)) {
            // Offered only for a specific pair while there is still room, so the action can
            // actually add it.
            builder.setNeutralButton(2131820692, PairDialogClickListener(this, highlightPair, 2))
        }
        return DialogUtils.showDialog(builder)
    }

    /**
     * Same body as the subscribe dialog, with upgrade listener index 5.
     */
    fun showPurchaseDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this)
            .setTitle(2131820945)
            .setView(buildMessageLayout(getString(2131820919), null))
            .setPositiveButton(2131821071, UpgradeDialogClickListener(this, 5))
            .setNegativeButton(2131820618, null)
        return DialogUtils.showDialog(builder)
    }

    fun showTrialDialog(): AlertDialog {
        // The trial start is written only while it is still 0, so reopening this dialog never
        // restarts a running trial.
        getSharedPreferences("billing_prefs", MODE_PRIVATE)
            .apply { if (getLong("trial_start", 0) == 0L) edit().putLong("trial_start", System.currentTimeMillis()).apply() }
        getSharedPreferences("billing_prefs", MODE_PRIVATE).edit().putBoolean("trial_dialog_shown", true).apply()
        val builder = AlertDialog.Builder(this)
            .setTitle(2131820690)
            .setView(buildMessageLayout(getString(2131820688, PairUtils.describeTrial(this, false)), null))
            .setPositiveButton(2131820689, null)
        val dialog = DialogUtils.showDialog(builder)
        // Refreshed after showing, so the newly recorded trial start is reflected in the pair
        // state and list.
        refreshBillingState()
        return dialog
    }

    /**
     * Builds a text block above a carded image; passing null leaves the image height uncapped.
     */
    fun buildMessageLayout(message: String, maxHeightDp: Int?): LinearLayout {
        val density = resources.displayMetrics.density
        val layout  = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((16 * density).toInt(), (8 * density).toInt(), (16 * density).toInt(), 0)
        }
        val text = TextView(this).apply {
            this.text = message
            textSize  = 14f
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                // At density 3 this is 36px.
                bottomMargin = (12 * density).toInt()  // actual gap between text and image
            }
        }
        // Outer: gives the shadow room to be visible on all sides
        val shadowWrapper = MaterialCardView(this).apply {
            radius      = 12 * density
            cardElevation = 4 * density
            strokeWidth = (1 * density).toInt()            // faint border
            strokeColor = Color.parseColor("#E0E0E0")      // subtle edge
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        val bannerImage = ImageView(this).apply {
            setImageResource(2131165450)
            // ImageView honors maxHeight only when adjustViewBounds is true, so this line is
            // needed for the cap below to work.
            adjustViewBounds = true
            scaleType        = ImageView.ScaleType.FIT_CENTER
            // Only cap height if provided
            if (maxHeightDp != null) maxHeight = (maxHeightDp * density).toInt()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        shadowWrapper.addView(bannerImage)
        layout.addView(text)
        layout.addView(shadowWrapper)
        return layout
    }

    override fun onResume() {
        super.onResume()
        // While a split launch is pending, the rotation pin and the split flag are left alone, so
        // returning here does not undo them.
        if (!pendingSplitLaunch) {
            RotationPin.unpin(this)
            // Outside a split window, clear the split-launch flag
            // The flag is cleared only when this activity is not itself in multi-window mode.
            if (!isInMultiWindowMode) {
                getSharedPreferences("sideedge_prefs", MODE_PRIVATE).edit().putBoolean("last_launched_split_onscreen", false).apply()
            }
        }
        // Runs on every resume, so purchases or expiries that happened while away show up at once.
        refreshBillingState()
        binding.root.post(MainStartupTask(this, 0))
    }

    /**
     * Returns a language key only after first launch, when an app locale is set that differs from
     * the system language, and only if MultiActionFunction(1, …) reports false for that key;
     * otherwise null.
     */
    fun getWhatsNewKey(): String? {
        return if (!getSharedPreferences("settings", MODE_PRIVATE).getBoolean("first_launch_done", false)) {
            null
        } else {
            val whatsNewPrefs = getSharedPreferences("whatsnew", MODE_PRIVATE)
            val languageNames = LanguageSupport.languageNames

            // API 33 and up read the system locales from LocaleManager, and an empty list gives an
            // empty code; older versions read the system configuration.
            val systemLanguage = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                val localeManager = getSystemService(LocaleManager::class.java)
                localeManager?.systemLocales?.takeIf { !it.isEmpty }?.get(0)?.language ?: ""
            } else {
                android.content.res.Resources.getSystem().configuration.locales.get(0).language
            }

            val appLocaleTags = AppCompatDelegate.getApplicationLocales().toLanguageTags()
            val shownBefore = MultiActionFunction(1, whatsNewPrefs)
            // No app-specific locale means the app simply follows the system, so there is no key.
            if (appLocaleTags.isNullOrEmpty()) {
                null
            } else {
                val systemLangCode = LanguageSupport.normalizeLanguageCode(systemLanguage)
                // Only the first tag's language part is compared. For example, "ja-JP,en" becomes
                // "ja"; with system "en" and a key normalizing to "en", that key is returned
                // unless the check says otherwise.
                val appLangCode = LanguageSupport.normalizeLanguageCode(
                    appLocaleTags.substringBefore(',').substringBefore('-'))
                val firstMatchingKey = languageNames.keys
                    .firstOrNull { LanguageSupport.normalizeLanguageCode(it) == systemLangCode }

                firstMatchingKey?.takeIf { appLangCode != systemLangCode && !(shownBefore.invoke(it) as Boolean) }
            }
        }
    }

    /**
     * Picks one pair to offer as a home-screen shortcut, or null when none qualify.
     */
    fun findShortcutOfferPair(): AppPair? {
        val activationPrefs = getSharedPreferences("shortcut_activation", MODE_PRIVATE)
        var pinnedIds: Set<String> = emptySet()
        // Any failure while reading pinned shortcuts leaves the pinned set empty, so the search
        // still runs.
        try {
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            if (shortcutManager != null) {
                val pinned = shortcutManager.pinnedShortcuts
                if (pinned != null) {
                    pinnedIds = pinned.map { it.id }.toSet()
                }
            }
        } catch (e: Exception) {
            // Pinned shortcuts are optional; treat as none pinned
        }
        // Frequently launched pairs that were never offered and are not pinned yet; most launched wins
        return PairStorage.getPairs(this)
            .filter { getSharedPreferences("settings", MODE_PRIVATE).getInt("pair_launch_" + it.id, 0) >= 3 }
            .filter { !activationPrefs.getBoolean("offered_" + it.id, false) }
            .filter { !pinnedIds.contains("pair_" + it.id) }
            .maxByOrNull { getSharedPreferences("settings", MODE_PRIVATE).getInt("pair_launch_" + it.id, 0) }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Clearing here means the pending flag only covers the window between starting a split launch
     * and this activity leaving the screen.
     */
    override fun onStop() {
        super.onStop()
        pendingSplitLaunch = false
    }

    /**
     * Runs only until demo_seen is set. With no pairs it hands off to the welcome screen and
     * finishes, leaving demo_seen false, so the check runs again next time.
     */
    fun showDemoIfNeeded() {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        if (prefs.getBoolean("demo_seen", false)) return
        val pairs = PairStorage.getPairs(this)
        if (pairs.isEmpty()) {
            // No pairs yet: show the welcome screen instead
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
        } else {
            // User already has pairs - skip demo, mark as seen
            prefs.edit().putBoolean("demo_seen", true).apply()
        }
    }

    /**
     * Null when billing is absent, the details are not loaded, or there is no subscription offer.
     * The first offer's last pricing phase is used, which follows any introductory phases.
     */
    fun getProductPrice(productId: String): String? {
        return billingManager?.getProductDetails(productId)?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
    }

    fun updateProBadge() {
        // Without a menu there is nothing to update; onCreateOptionsMenu calls this again once the
        // menu exists.
        val item = menu?.findItem(2131230798) ?: return
        // The item's action view must be a TextView, otherwise the badge is left untouched.
        val badge = item.actionView as? android.widget.TextView ?: return

        // The badge is currently hidden for every user
        val isPro = getSharedPreferences("billing_prefs", MODE_PRIVATE).getBoolean("is_pro", false) || true
        if (isPro) {
            item.isVisible = false
            badge.visibility = View.GONE
            return
        }

        val prefs = getSharedPreferences("billing_prefs", MODE_PRIVATE)

        // Red dot while a campaign offer or a promo (72h from its start) is running
        val showRed = if (!prefs.getBoolean("is_pro", false)) {
            if (!OverlayPermissions.isCampaignOfferActive(this)) {
                val billingSessionPromoStart = prefs.getLong("promo_start", 0L)
                billingSessionPromoStart != 0L &&
                    (System.currentTimeMillis() - billingSessionPromoStart) < 3 * 24 * 60 * 60 * 1000L
            } else {
                true
            }
        } else {
            false
        }

        if (OverlayPermissions.isCampaignGrantActive(this)) {
            // Campaign grant: days left until the grant ends
            val grantEnd = OverlayPermissions.getCampaignGrantEnd(this)
            val daysLast = grantEnd - System.currentTimeMillis()
            // Ceiling division by one day: 1.5 days left shows 2, exactly one day shows 1, and
            // anything expired shows 0.
            val stillDays = if (daysLast <= 0) 0 else ((daysLast + 86_400_000L - 1) / 86_400_000L).toInt()
            badge.text = if (stillDays <= 1) getString(2131820609) else getString(2131820608, stillDays)
            badge.setBackgroundResource(2131165457)
            badge.setTextColor(Color.parseColor("#222222"))
            setBadgeStyle(badge, false)
        } else if (OverlayPermissions.isTrialActive(this)) {
            // Trial running: days left, highlighted on the last day
            val trialStkpo = prefs.getLong("trial_start", 0L)
            // Remaining trial time is clamped at zero; an unset start counts as no time left.
            val trialPull = if (trialStkpo == 0L) 0L else
                maxOf(0L, OverlayPermissions.getTrialDuration(trialStkpo) - (System.currentTimeMillis() - trialStkpo))
            val trialPullDays = if (trialPull <= 0) 0 else ((trialPull + 86_400_000L - 1) / 86_400_000L).toInt()
            // On the last day the badge switches to the highlighted background with white text.
            val closing = trialPullDays <= 1
            badge.text = when {
                trialPullDays <= 0 -> getString(2131821065)
                trialPullDays == 1 -> getString(2131821066)
                else               -> getString(2131821063, trialPullDays)
            }
            if (closing) {
                badge.setBackgroundResource(2131165458)
                badge.setTextColor(Color.WHITE)
            } else {
                badge.setBackgroundResource(2131165457)
                badge.setTextColor(Color.parseColor("#222222"))
            }
            setBadgeStyle(badge, false)
        } else if (OverlayPermissions.isTrialAvailable(this)) {
            badge.text = getString(2131821064)
            badge.setBackgroundResource(2131165457)
            badge.setTextColor(Color.parseColor("#666666"))
            setBadgeStyle(badge, showRed)
        } else {
            // With no grant, trial or available trial, the badge and its item are hidden entirely.
            item.isVisible = false
            badge.visibility = View.GONE
            return  // Early exit to avoid the final set at bottom
        }

        // Only the visible branches reach here, so the click handler always receives the same
        // red-dot state that was drawn.
        badge.setOnClickListener(ActionClickListener2(showRed, this, 2))
        item.isVisible = true
        badge.visibility = View.VISIBLE
    }

    fun setBadgeStyle(badge: android.widget.TextView, showBadge: Boolean) {
        if (showBadge) {
            // setCompoundDrawablesRelative uses drawable bounds as they are, so the 16dp bounds
            // must be set or the dot would not show.
            val iconSize = (16 * resources.displayMetrics.density).toInt()
            val icon = androidx.core.content.ContextCompat.getDrawable(this, 2131165354)?.apply {
                setBounds(0, 0, iconSize, iconSize)
            }
            // Dot at the end of the badge text
            badge.setCompoundDrawablesRelative(null, null, icon, null)
            badge.compoundDrawablePadding = (4 * resources.displayMetrics.density).toInt()
        } else {
            // Clearing the drawables removes a dot left over from an earlier call.
            badge.setCompoundDrawablesRelative(null, null, null, null)
        }
    }

    /**
     * The app's label is used both as the title and inside the message; confirming passes the
     * package to DialogActionListener with index 3.
     */
    fun showNotInstalledDialog(label: String, packageName: String) {
        val builder = AlertDialog.Builder(this)
            .setTitle(label)
            .setMessage(getString(2131820869, label))
            .setPositiveButton(2131820898, DialogActionListener(3, packageName, this))
            .setNegativeButton(2131820618, null)
        DialogUtils.showDialog(builder)
    }

    /** A long press on a row of a free user: reordering is a Pro feature. */
    fun onReorderBlocked() {
        showPurchaseDialog()
    }

    /**
     * Help and settings open their activities; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            2131230787 -> {
                startActivity(Intent(this, HelpActivity::class.java))
                true
            }
            2131230796 -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /** Starts [intent]; returns false and logs a warning if the platform refused the launch. */
    fun launchSafely(intent: Intent): Boolean {
        // runCatching catches anything startActivity throws, such as ActivityNotFoundException or
        // SecurityException, so a refused launch never crashes the screen.
        return runCatching {
            startActivity(intent)
        }.onFailure { Log.w("MainActivity", "platform refused our own launch", it) }
            .isSuccess
    }

    /**
     * Needs binding and adapter from onCreate; it rewrites pair state, restarts the shortcut
     * refresh and rebinds the whole list.
     */
    fun refreshBillingState() {
        // Settle an expired campaign grant once and restore the pairs that were active before it.
        val prefs = getSharedPreferences("billing_prefs", MODE_PRIVATE)
        val grantUntil = prefs.getLong("campaign_grant_until", 0L)
        // Settles only for this exact campaign id, only once, and only after a non-zero end time
        // has passed.
        if (prefs.getString("campaign_id", null) == "60k_2026_08" &&
            !prefs.getBoolean("campaign_settled", false) &&
            grantUntil != 0L && System.currentTimeMillis() >= grantUntil) {
            // Setting campaign_offer_start to now starts the 72-hour countdown that showProDialog
            // reads while the campaign offer is active.
            prefs.edit().putBoolean("campaign_settled", true)
                .putLong("campaign_offer_start",
                    System.currentTimeMillis()).apply()
            // The stored set is copied before the key is removed, so the restore works on a
            // standalone copy rather than the preferences' own set.
            val snap = prefs.getStringSet("campaign_snapshot", null)
                ?.let { HashSet(it).also {
                    prefs.edit().remove("campaign_snapshot").apply()
                } }
            snap?.let { PairStorage.restoreActive(this, it) }
        }
        // Revive or freeze pairs to match the billing state
        val billingPro = PairStorage.isPro(this)
        // Pro revives every pair and non-pro freezes them, so pair state always follows the
        // current billing result.
        if (billingPro) PairStorage.reviveAll(this)
        else PairStorage.freezeAll(this)
        // Launched on the IO dispatcher with the pro state captured now, so the shortcut
        // refresh does not hold up this method.
        lifecycleScope.launch(Dispatchers.IO, block = ShortcutRefreshCoroutine(this, billingPro) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        items = ArrayList(PairStorage.buildDisplayList(this))
        adapter.items = items
        // A full dataset change is signalled, because the whole list was replaced.
        adapter.notifyDataSetChanged()
        // The empty view is shown exactly when the rebuilt list has no entries.
        binding.emptyView.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
        AppUtils.sendSeModelCommand(this)
    }

    override fun onDestroy() {
        // Drop billing callbacks and close the billing connection
        billingManager?.let { bm ->
            bm.pendingDetailsCallback = null
            bm.fallbackAction = null
            bm.handler.removeCallbacksAndMessages(null)
            bm.billingClient.endConnection()
        }
        super.onDestroy()
    }
}
