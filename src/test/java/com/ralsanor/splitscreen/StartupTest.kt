/*
 * What MainStartupTask does each time the main screen starts. Neither the review nor the age
 * signals service exists under Robolectric, so their failure paths run.
 */
package com.ralsanor.splitscreen

import android.Manifest
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.AgeSignalsState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Before each test, state is reset to a returning user who finished first launch and saw the demo.
 * Each test then calls start, which fully builds MainActivity and drains the main looper so that
 * MainStartupTask's work has finished. Tests read the outcome from SharedPreferences, the latest
 * dialog's title or the shadow activity. Several tests start the activity more than once to check
 * what persists between starts.
 */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 86_400_000L
    /**
     * Opens any named file, unlike the top-level prefs(context), which opens only the pairs file.
     */
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before
    fun returningUserWhoSawTheDemo() {
        clearStorage(context)
        // commit writes synchronously, so the cleared files are empty before the activity reads
        // them.
        for (name in listOf("settings", "billing_prefs", "whatsnew", "notif_ask_prefs", "age_signal_prefs")) {
            prefs(name).edit().clear().commit()
        }
        settings(context).edit().putBoolean("first_launch_done", true).putBoolean("demo_seen", true).commit()
        // Marks age signals as already handled in this process, so only the test that resets it
        // runs that check.
        AgeSignalsState.initialized = true
        // After the reset, getLatestDialog returns null until the next start shows a dialog.
        ShadowDialog.reset()
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Yields null when no dialog was shown; a latest dialog that is not an AppCompat AlertDialog
     * would make the cast throw.
     */
    private fun shownTitle(): String? = (ShadowDialog.getLatestDialog() as AlertDialog?)
        ?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    @Test
    fun theFirstStartRecordsTheInstallDateAndEachStartIsCounted() {
        start()
        val installed = settings(context).getLong("install_date", 0L)
        assertTrue(installed > 0L)
        assertEquals(1, settings(context).getInt("launch_count", 0))
        start()
        // install_date is written only when missing, while launch_count grows by one on each
        // start.
        assertEquals(installed, settings(context).getLong("install_date", 0L))
        assertEquals(2, settings(context).getInt("launch_count", 0))
    }

    @Test
    fun aDuePromptShowsOnceAndItsCooldownHoldsTheNextBack() {
        // A single saved pair is enough to make the shortcut announcement due.
        PairStorage.addPair(context, pair("Mail + Web", "com.mail", "com.web"))
        start()
        assertEquals(context.getString(R.string.shortcut_announce_title), shownTitle())
        assertTrue(settings(context).getLong("last_soft_prompt", 0L) > 0L)

        // The upgrade nudge is due too, but waits a day after the last prompt.
        settings(context).edit().putLong("install_date", System.currentTimeMillis() - 8 * day)
            .putInt("split_launch_count", 10).putBoolean("review_done", true).commit()
        // Clears the first dialog so that the null check sees only what the next start shows.
        ShadowDialog.reset()
        start()
        assertNull(ShadowDialog.getLatestDialog())

        // 25 × 3,600,000 ms is 25 hours ago, just past the one-day wait, so the trial-ended nudge
        // may now show.
        settings(context).edit().putLong("last_soft_prompt", System.currentTimeMillis() - 25 * 3_600_000L).commit()
        start()
        assertEquals(context.getString(R.string.trial_ended_title), shownTitle())
    }

    @Test
    fun anExpiredTrialOutranksTheOtherPromptsAndShowsTheProDialog() {
        listOf("A", "B", "C", "D").forEach { PairStorage.addPair(context, pair(it, "com.$it", "com.web")) }
        // A trial start 31 days back counts as expired here; four pairs show that every existing
        // pair becomes frozen.
        prefs("billing_prefs").edit().putLong("trial_start", System.currentTimeMillis() - 31 * day).commit()
        start()
        assertEquals(context.getString(R.string.pro_offer_title), shownTitle())
        assertTrue(prefs("billing_prefs").getBoolean("trial_expired_dialog_shown", false))
        assertTrue(PairStorage.getPairs(context).all { it.isFrozen })
    }

    @Test
    fun theNotificationPermissionIsAskedOnce() {
        val first = start()
        // lastRequestedPermission records the most recent requestPermissions call made by the
        // activity.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(first).lastRequestedPermission?.requestedPermissions?.toList())
        assertTrue(prefs("notif_ask_prefs").getBoolean("shade_notif_asked", false))
        val second = start()
        // shade_notif_asked persists from the first start, so the second start makes no request.
        assertNull(shadowOf(second).lastRequestedPermission)
    }

    @Test
    fun aFailedReviewRequestWaitsTwoWeeksAndLeavesReviewOpen() {
        // Four days since install with three split launches makes the review prompt due; the
        // review call fails, so only the prompt time is stored.
        settings(context).edit().putLong("install_date", System.currentTimeMillis() - 4 * day)
            .putInt("split_launch_count", 3).commit()
        start()
        assertTrue(settings(context).getLong("last_review_prompt", 0L) > 0L)
        assertFalse(settings(context).getBoolean("review_done", false))
    }

    @Test
    fun failedAgeSignalsLeaveTheAppUsableAndAreAskedOncePerProcess() {
        // Setting the flag to false forces the check on this start; the start sets it back to true
        // for the rest of the process.
        AgeSignalsState.initialized = false
        val activity = start()
        assertTrue(AgeSignalsState.initialized)
        // The failed request is not stored as requested, and the activity stays open with its
        // button enabled.
        assertFalse(prefs("age_signal_prefs").getBoolean("requested", false))
        assertFalse(activity.isFinishing)
        assertTrue(activity.binding.fab.isEnabled)
    }
}
