/*
 * The access state, read from "billing_prefs": a purchase recorded by BillingManager (is_pro), the
 * trial counted from trial_start, and the 60k campaign grant and offer (campaign_*). Pro access is
 * any of the three. The screens ask it under several names. It also answers whether the app may
 * draw over other apps.
 */
package app.access

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.ralsanor.splitscreen.PairStorage

object OverlayPermissions {

    private const val CAMPAIGN_ID = "60k_2026_08"
    private const val TRIAL_MS = 7 * 86_400_000L
    private const val OFFER_MS = 72 * 60 * 60 * 1000L

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE)

    /** Pro access: a purchase, a running trial or a running campaign grant. */
    @JvmStatic
    fun isPro(context: Context): Boolean =
        prefs(context).getBoolean("is_pro", false) || isTrialActive(context) || isCampaignGrantActive(context)

    @JvmStatic
    fun hasProAccess(context: Context): Boolean = isPro(context)

    @JvmStatic
    fun isPlusOrHasAccess(context: Context): Boolean = isPro(context)

    @JvmStatic
    fun isPremium(context: Context): Boolean = isPro(context)

    @JvmStatic
    fun isLicensed(context: Context): Boolean = isPro(context)

    /** The trial lasts seven days from its start. */
    @JvmStatic
    fun getTrialDuration(trialStart: Long): Long = TRIAL_MS

    @JvmStatic
    fun isTrialActive(context: Context): Boolean {
        val start = prefs(context).getLong("trial_start", 0L)
        return start != 0L && System.currentTimeMillis() - start < getTrialDuration(start)
    }

    /** No trial was ever started and nothing was bought. */
    @JvmStatic
    fun isTrialAvailable(context: Context): Boolean =
        prefs(context).getLong("trial_start", 0L) == 0L && !prefs(context).getBoolean("is_pro", false)

    /** A trial was started and has run out. */
    @JvmStatic
    fun isTrialFinished(context: Context): Boolean =
        prefs(context).getLong("trial_start", 0L) != 0L && !isTrialActive(context)

    /** Freezes what the free tier cannot hold. */
    @JvmStatic
    fun applyFreeLimits(context: Context) {
        PairStorage.freezeAll(context)
    }

    /**
     * True once after a purchase seen by BillingManager (last_known_real_pro) is gone and no other
     * access is left; reading it clears the mark, so the pro-ended dialog comes once.
     */
    @JvmStatic
    fun isProEnded(context: Context): Boolean {
        val prefs = prefs(context)
        if (!prefs.getBoolean("last_known_real_pro", false) || isPro(context)) return false
        prefs.edit().putBoolean("last_known_real_pro", false).apply()
        return true
    }

    @JvmStatic
    fun getCampaignGrantEnd(context: Context): Long = prefs(context).getLong("campaign_grant_until", 0L)

    @JvmStatic
    fun isCampaignGrantActive(context: Context): Boolean =
        prefs(context).getString("campaign_id", null) == CAMPAIGN_ID &&
            System.currentTimeMillis() < getCampaignGrantEnd(context)

    /** The 72-hour offer that refreshBillingState starts when the grant is settled. */
    @JvmStatic
    fun isCampaignOfferActive(context: Context): Boolean {
        val prefs = prefs(context)
        val start = prefs.getLong("campaign_offer_start", 0L)
        return prefs.getString("campaign_id", null) == CAMPAIGN_ID && prefs.getBoolean("campaign_settled", false) &&
            !prefs.getBoolean("is_pro", false) && start != 0L && System.currentTimeMillis() - start < OFFER_MS
    }

    /** The pairs and folders active before the grant, restored when it is settled. */
    @JvmStatic
    fun saveCampaignSnapshot(context: Context, activeIds: Set<String>) {
        prefs(context).edit().putStringSet("campaign_snapshot", activeIds).apply()
    }

    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean = Settings.canDrawOverlays(context)

    @JvmStatic
    fun isGranted(context: Context): Boolean = canDrawOverlays(context)
}
