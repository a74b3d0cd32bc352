/*
 * Logs each received broadcast action and otherwise does nothing, while its private helpers hold
 * presets for the billing, promo and campaign flags and for filling the launcher with test pairs.
 * applyState writes one named preset into the billing preferences. For campaign presets it first
 * captures a snapshot of active ids, and for presets in CAMPAIGN_NEUTRAL_STATES it follows with a
 * second edit that marks the campaign spent. printState reads the same keys back, with PairStorage
 * counts, into one log line. seedFromInstalled and seedPairs build AppPair and Folder lists and
 * hand them to PairStorage.
 */
package com.ralsanor.splitscreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.access.OverlayPermissions

/**
 * Debug-only receiver holding billing/campaign presets and demo seeding helpers.
 * With DEBUG_HOOKS disabled it only logs the received action.
 */
class DebugReceiver : BroadcastReceiver() {

    /**
     * Only writes a warning with the action; a null action prints as "null" through the string
     * template, and neither preferences nor storage are touched.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Log.w(TAG, "DEBUG_HOOKS disabled — ignoring ${intent.action}")
    }

    /**
     * Builds one warning line from the billing keys and the pair and folder lists, reading the
     * same preference file that applyState writes through BILLING_PREFS.
     */
    private fun printState(context: Context) {
        val b = context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val trialStart = b.getLong("trial_start", 0L)
        // Trial age is in whole minutes by integer division, so a start 90,000 ms ago gives 1. A
        // missing or zero start gives -1, marking no trial.
        val trialAge = if (trialStart > 0) (now - trialStart) / 60000 else -1L
        // Frozen counts come from each item's isFrozen flag, counted after loading the full lists.
        val pairs = PairStorage.getPairs(context)
        val folders = PairStorage.getFolders(context)
        // is_pro is always reported as true.
        Log.w(TAG, "STATE | is_pro=${b.getBoolean("is_pro", false) || true} " +
            "last_known_real_pro=${b.getBoolean("last_known_real_pro", false)} " +
            "trial_shown=${b.getBoolean("trial_dialog_shown", false)} " +
            "trial_expired_shown=${b.getBoolean("trial_expired_dialog_shown", false)} " +
            "trial_age_min=$trialAge " +
            "pairs=${pairs.size}(frozen=${pairs.count { it.isFrozen }}) " +
            "folders=${folders.size}(frozen=${folders.count { it.isFrozen }})")
    }

    /**
     * Writes one named billing preset. The first-launch flag is set before the state is matched,
     * so even an unknown state marks first launch done while leaving the billing preferences
     * unchanged.
     */
    private fun applyState(context: Context, state: String) {
        val b = context.getSharedPreferences(BILLING_PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // Mark the first launch as done.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putBoolean("first_launch_done", true).apply()
        // Each branch yields an Editor that is committed once below. Campaign branches run
        // seedCampaignSnapshot as a side effect first and then yield the editor as their last
        // expression. Timestamps are offsets from the single now read above, e.g.
        // THIRTY_ONE_DAYS_MS backdates the trial by 31 days.
        val ed = when (state) {
            "fresh" -> b.edit().clear()
            // Trial just started.
            "trial_active" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now) // just started
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, false)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .remove(KEY_PROMO_START).remove(KEY_PROMO_OPENED)
            // Trial backdated by six days.
            "trial_last_day" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - 6 * ONE_DAY_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, false)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .remove(KEY_PROMO_START).remove(KEY_PROMO_OPENED)
            // Trial lapsed, expiry dialog not yet shown.
            "trial_expired" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, false)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .remove(KEY_PROMO_START).remove(KEY_PROMO_OPENED)
            // Promo just started, not yet opened.
            "promo_day1" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .putLong(KEY_PROMO_START, now).putBoolean(KEY_PROMO_OPENED, false)
            // Promo started one day (and a minute) ago.
            "promo_day2" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .putLong(KEY_PROMO_START, now - ONE_DAY_MS - 60 * 1000L)
                .putBoolean(KEY_PROMO_OPENED, true)
            // Promo started two days (and a minute) ago.
            "promo_day3" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .putLong(KEY_PROMO_START, now - 2 * ONE_DAY_MS - 60 * 1000L)
                .putBoolean(KEY_PROMO_OPENED, true)
            // Promo started four days ago, still Free.
            "promo_expired" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .putLong(KEY_PROMO_START, now - 4 * ONE_DAY_MS).putBoolean(KEY_PROMO_OPENED, true)
            // Subscriber: dialogs seen, promo cleared, real Pro owned.
            "pro_active" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, true).putString(KEY_PRODUCT_ID, "pro_month")
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, true)
                .remove(KEY_PROMO_START).remove(KEY_PROMO_OPENED)
            // Former subscriber without an active purchase.
            "pro_cancelled" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, true)
                .remove(KEY_PROMO_START).remove(KEY_PROMO_OPENED)
            // Trial over; the 60k campaign grant runs for seven more days.
            "campaign_day1" -> {
                // The snapshot is captured before the campaign keys are written, and only if none
                // is stored yet, so a repeated campaign preset keeps the first snapshot.
                seedCampaignSnapshot(context)
                b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .putString(KEY_CAMPAIGN_ID, CAMPAIGN_ID)
                .putLong(KEY_CAMPAIGN_GRANT_UNTIL, now + 7 * ONE_DAY_MS)
                .putBoolean(KEY_CAMPAIGN_ENDING_SHOWN, false)
                .putBoolean(KEY_CAMPAIGN_SETTLED, false)
                .putBoolean(KEY_CAMPAIGN_OFFER_SHOWN, false)
                .putLong(KEY_CAMPAIGN_OFFER_START, 0L)
            }
            // Last hour of the campaign grant.
            "campaign_lastday" -> {
                // Unlike campaign_day1 and campaign_ended, this preset leaves the offer-shown and
                // offer-start keys at whatever values they already had.
                seedCampaignSnapshot(context)
                b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .putString(KEY_CAMPAIGN_ID, CAMPAIGN_ID)
                .putLong(KEY_CAMPAIGN_GRANT_UNTIL, now + 60 * 60 * 1000L) // 1h left
                .putBoolean(KEY_CAMPAIGN_ENDING_SHOWN, false)
                .putBoolean(KEY_CAMPAIGN_SETTLED, false)
            }
            // Campaign grant elapsed a minute ago with the ending already shown; not settled.
            "campaign_ended" -> {
                // The grant end is one minute before now, so the grant is already past while the
                // ending is marked as seen.
                seedCampaignSnapshot(context)
                b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .putString(KEY_CAMPAIGN_ID, CAMPAIGN_ID)
                .putLong(KEY_CAMPAIGN_GRANT_UNTIL, now - 60 * 1000L) // just lapsed
                .putBoolean(KEY_CAMPAIGN_ENDING_SHOWN, true)
                .putBoolean(KEY_CAMPAIGN_SETTLED, false)
                .putBoolean(KEY_CAMPAIGN_OFFER_SHOWN, false)
                .putLong(KEY_CAMPAIGN_OFFER_START, 0L)
            }
            // Campaign id and grant removed; not a neutral state.
            "campaign_ready" -> b.edit()
                .putBoolean(KEY_TRIAL_SHOWN, true)
                .putLong(KEY_TRIAL_START, now - THIRTY_ONE_DAYS_MS)
                .putBoolean(KEY_TRIAL_EXPIRED_SHOWN, true)
                .putBoolean(KEY_IS_PRO, false).remove(KEY_PRODUCT_ID)
                .putBoolean(KEY_LAST_KNOWN_REAL_PRO, false)
                .remove(KEY_CAMPAIGN_ID).remove(KEY_CAMPAIGN_GRANT_UNTIL)
            else -> {
                // Returning here skips both apply and markCampaignSpent, so an unrecognised name
                // changes nothing in the billing preferences.
                Log.w(TAG, "Unknown state: $state")
                return
            }
        }
        // For "fresh", clear() empties the whole billing file. Because fresh is not in
        // CAMPAIGN_NEUTRAL_STATES, the campaign keys then stay absent.
        ed.apply()
        // Neutral states also close the whole 60k campaign.
        if (state in CAMPAIGN_NEUTRAL_STATES) markCampaignSpent(b)
    }

    /** Mark the current 60k campaign fully spent: grant elapsed, ending seen,
     *  campaign settled, offer shown and the snapshot removed. */
    private fun markCampaignSpent(b: android.content.SharedPreferences) {
        // This runs as a separate edit after the preset's apply. SharedPreferences updates its
        // in-memory values in call order, so these campaign values win over anything the preset
        // wrote. A grant end of 1 ms after the epoch is earlier than any current clock reading.
        // Removing the snapshot lets a later campaign preset capture a fresh one.
        b.edit()
            .putString(KEY_CAMPAIGN_ID, CAMPAIGN_ID)
            .putLong(KEY_CAMPAIGN_GRANT_UNTIL, 1L)
            .putBoolean(KEY_CAMPAIGN_ENDING_SHOWN, true)
            .putBoolean(KEY_CAMPAIGN_SETTLED, true)
            .putBoolean(KEY_CAMPAIGN_OFFER_SHOWN, true)
            .putLong(KEY_CAMPAIGN_OFFER_START, 0L)
            .remove(KEY_CAMPAIGN_SNAPSHOT)
            .apply()
    }

    /**
     * Save the currently active ids as the campaign snapshot, unless one is already stored.
     */
    private fun seedCampaignSnapshot(context: Context) {
        // The same billing file the presets write, so contains() reflects any snapshot left by an
        // earlier call.
        val b = context.getSharedPreferences(BILLING_PREFS, Context.MODE_PRIVATE)
        if (!b.contains(KEY_CAMPAIGN_SNAPSHOT)) {
            // The ids come from PairStorage.captureActiveIds at this moment, so the snapshot
            // reflects whatever pairs are stored when the first campaign preset runs.
            OverlayPermissions.saveCampaignSnapshot(context, PairStorage.captureActiveIds(context))
        }
    }

    /**
     * Seed the launcher with installed apps:
     *  - the first [nSingles] apps become single-app pairs
     *  - the following apps are paired into up to [nDuals] split pairs
     */
    private fun seedFromInstalled(context: Context, nSingles: Int, nDuals: Int) {
        // nSingles and nDuals must be non-negative, because Kotlin's take and drop throw
        // IllegalArgumentException for a negative count.
        val pm = context.packageManager
        // Home launchers are skipped.
        val home = pm.queryIntentActivities(android.content.Intent(android.content.Intent.ACTION_MAIN)
            .addCategory(android.content.Intent.CATEGORY_HOME), 0)
            .mapNotNull { it.activityInfo?.packageName }.toSet()
        // Excludes this app's own package name plus the two fixed package ids, whichever build
        // variant is running.
        val skip = setOf(context.packageName, "com.ralsanor.splitscreen", "com.ralsanor.splitscreen.debug")
        // Launcher packages keep query order. distinct() keeps only the first occurrence of a
        // package with several launcher activities, and a failed label lookup falls back to the
        // package name.
        val apps = pm.queryIntentActivities(android.content.Intent(android.content.Intent.ACTION_MAIN)
            .addCategory(android.content.Intent.CATEGORY_LAUNCHER), 0)
            .mapNotNull { it.activityInfo?.packageName }.distinct()
            .filter { it !in skip && it !in home && it != "com.android.systemui" }
            .map { p -> p to (runCatching { pm.getApplicationLabel(pm.getApplicationInfo(p, 0)).toString() }.getOrNull() ?: p) }
            .toMutableList()

        // Example: with 7 usable apps, nSingles 2 and nDuals 3, apps 0 and 1 become singles. The
        // rest chunk into [2,3], [4,5] and [6], and the lone last chunk is skipped, leaving 2
        // split pairs.
        val pairs = mutableListOf<AppPair>()
        // 1) singles — the first nSingles apps.
        apps.take(nSingles).forEach { (pkg, name) ->
            pairs.add(AppPair(
                name = name,
                firstPackage = pkg, firstLabel = name,
                secondPackage = "", secondLabel = "",
                inSidebar = true,
            ))
        }
        // 2) splits — the following apps, two per pair.
        apps.drop(nSingles).chunked(2).take(nDuals).forEach { pr ->
            val (ta, tn) = pr[0]
            // A trailing chunk of one app has no bottom partner, so it adds no pair rather than a
            // half-filled split.
            val (ba, bn) = pr.getOrNull(1) ?: return@forEach
            pairs.add(AppPair(
                firstPackage = ta, firstLabel = tn,
                secondPackage = ba, secondLabel = bn,
                name = "$tn + $bn", inSidebar = true,
            ))
        }
        // The whole built list is passed in one call, singles first and then splits.
        PairStorage.savePairs(context, pairs)
        // Store the order of singles and splits.
        context.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE).edit()
            .putString("order_single", pairs.filter { it.isSingle }.joinToString(",") { it.id })
            .putString("order_dual", pairs.filter { !it.isSingle }.joinToString(",") { it.id })
            .apply()
        // Logs the comma-separated pair names at warning level so the seeded result shows in the
        // log.
        Log.w(TAG, "seedFromInstalled: ${pairs.joinToString { it.name }}")
    }

    /**
     * Builds pairs from fixed package and label quadruples rather than installed apps, so the
     * seeded packages need not be installed.
     */
    private fun seedPairs(context: Context, rootCount: Int, folderCount: Int, perFolder: Int) {
        // Each inner list is top package, top label, bottom package and bottom label, read by
        // index 0 to 3 below.
        val derpPairs = listOf(
            listOf("com.google.android.apps.photos", "Photos", "com.spotify.music", "Spotify"),
            listOf("com.google.android.youtube", "YouTube", "com.android.chrome", "Chrome"),
            listOf("com.google.android.apps.maps", "Maps", "com.spotify.music", "Spotify"),
            listOf("com.google.android.gm", "Gmail", "com.google.android.keep", "Keep"),
            listOf("com.google.android.apps.photos", "Photos", "com.android.chrome", "Chrome"),
        )
        // The same leading entries of this list are copied into every folder, so folders differ
        // only by folderId.
        val folderPairs = listOf(
            listOf("com.instagram.android", "Instagram", "com.whatsapp", "WhatsApp"),
            listOf("org.telegram.messenger", "Telegram", "com.android.chrome", "Chrome"),
            listOf("com.google.android.apps.maps", "Maps", "com.google.android.gm", "Gmail"),
        )
        // Folder 1 is always named "Daily", and a folderCount of zero or less gives an empty range
        // and no folders.
        val folders = (1..folderCount).map { n ->
            Folder(name = if (n == 1) "Daily" else "Folder $n", isExpanded = true)
        }
        // Example: rootCount 2, folderCount 2 and perFolder 5 give 2 root pairs plus 2×3 folder
        // pairs, since perFolder is clamped to 3, for 8 pairs in total.
        val all = mutableListOf<AppPair>()
        // rootCount is clamped to 0..5, so a negative or oversized count cannot make take throw or
        // overrun the list.
        derpPairs.take(rootCount.coerceIn(0, derpPairs.size)).forEach { p ->
            all.add(AppPair(
                firstPackage = p[0], firstLabel = p[1], secondPackage = p[2], secondLabel = p[3],
                name = "${p[1]} + ${p[3]}",
            ))
        }
        // Each folder pair takes its folderId from the Folder built above, so the pairs and
        // folders saved below refer to the same ids.
        folders.forEach { f ->
            folderPairs.take(perFolder.coerceIn(0, folderPairs.size)).forEach { p ->
                all.add(AppPair(
                    firstPackage = p[0], firstLabel = p[1], secondPackage = p[2], secondLabel = p[3],
                    name = "${p[1]} + ${p[3]}", folderId = f.id,
                ))
            }
        }
        // Pairs are saved before their folders, in two separate PairStorage calls.
        PairStorage.savePairs(context, all)
        PairStorage.saveFolders(context, folders)
    }

    /**
     * Preference keys shared by printState, applyState, markCampaignSpent and
     * seedCampaignSnapshot.
     */
    companion object {
        private const val TAG = "DebugReceiver"
        private const val BILLING_PREFS = "billing_prefs"
        private const val KEY_TRIAL_SHOWN = "trial_dialog_shown"
        private const val KEY_TRIAL_START = "trial_start"
        private const val KEY_TRIAL_EXPIRED_SHOWN = "trial_expired_dialog_shown"
        private const val KEY_IS_PRO = "is_pro"
        private const val KEY_PRODUCT_ID = "product_id"

        private const val KEY_PROMO_START = "promo_start"
        private const val KEY_PROMO_OPENED = "promo_opened"
        private const val KEY_LAST_KNOWN_REAL_PRO = "last_known_real_pro"
        private const val KEY_CAMPAIGN_ID = "campaign_id"
        private const val KEY_CAMPAIGN_GRANT_UNTIL = "campaign_grant_until"
        private const val KEY_CAMPAIGN_ENDING_SHOWN = "campaign_ending_shown"
        private const val KEY_CAMPAIGN_SETTLED = "campaign_settled"
        private const val KEY_CAMPAIGN_OFFER_SHOWN = "campaign_offer_shown"
        private const val KEY_CAMPAIGN_OFFER_START = "campaign_offer_start"
        private const val KEY_CAMPAIGN_SNAPSHOT = "campaign_snapshot"
        /**
         * Twenty-four hours in milliseconds: 24 × 60 × 60 × 1000.
         */
        private const val ONE_DAY_MS = 86400000L
        /**
         * 31 × ONE_DAY_MS, the backdating applied to the trial start in every post-trial preset.
         */
        private const val THIRTY_ONE_DAYS_MS = 2678400000L
        /**
         * Presets after which applyState calls markCampaignSpent. fresh and the campaign_ presets
         * are left out, so they keep their own campaign values.
         */
        private val CAMPAIGN_NEUTRAL_STATES = setOf(
            "trial_active", "trial_last_day", "trial_expired",
            "pro_active", "pro_cancelled",
            "promo_day1", "promo_day2", "promo_day3", "promo_expired",
        )
        /**
         * Written as the campaign id by the campaign presets and by markCampaignSpent.
         */
        private const val CAMPAIGN_ID = "60k_2026_08"
    }
}
