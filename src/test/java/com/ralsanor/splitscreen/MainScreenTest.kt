/*
 * The main screen (issue 3): the stored pairs listed, the empty view, the first run's language
 * choice and welcome, the menu, and a missing app's store page.
 */
package com.ralsanor.splitscreen

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import org.junit.After
import org.junit.Assert.assertEquals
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
import android.view.View

/**
 * Each test builds MainActivity with Robolectric's setup(), which takes it through create, start
 * and resume, so whatever the screen shows or starts on opening is already in place when the
 * assertions run.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test so the stored pairs and the flags read through settings() start out
     * empty; with both first-run flags absent, the main screen takes its first-run path unless a
     * test calls returningUser.
     */
    @Before
    fun emptyStorage() {
        forgetEarlierActivities()
        clearStorage(context)
        settings(context).edit().clear().commit()
    }

    /**
     * The application locale set through AppCompatDelegate is process-wide, so it is reset after
     * every test; otherwise the "ja" chosen in the first-run test would carry into later tests.
     */
    @After
    fun systemLanguage() = AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())

    /**
     * Sets the two flags that the first-run test sees being written, so the main screen opens
     * straight to its list without the language dialog or the welcome screen.
     */
    private fun returningUser() =
        settings(context).edit().putBoolean("first_launch_done", true).putBoolean("demo_seen", true).commit()

    @Test
    fun listsTheStoredPairs() {
        returningUser()
        installLauncherApp(context, "com.mail", "Mail")
        PairStorage.addPair(context, pair("Mail + Web", "com.mail", "com.web"))
        PairStorage.addPair(context, pair("Maps + Music", "com.maps", "com.music"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks queued on the main looper so the list has its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        // Mail + Web was added first yet is expected second, so the list shows the newest pair at
        // the top.
        assertEquals(listOf("Maps + Music", "Mail + Web"), rowTexts(activity, R.id.pairName))
        assertEquals(View.GONE, activity.binding.emptyView.visibility)
        // Of the first apps, only the top row's is not installed.
        assertEquals(listOf("Not installed"), rowTexts(activity, R.id.firstStatus))
    }

    @Test
    fun withoutPairsTheEmptyViewShows() {
        returningUser()
        // No idle follows setup here, so the empty view and an adapter with zero items are
        // expected as soon as the activity is resumed.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.binding.emptyView.visibility)
        assertEquals(0, activity.adapter.itemCount)
    }

    @Test
    fun firstRunAsksForTheLanguageThenWelcomes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Clicks the entry at position 9 of the language list; after idling, the stored locale is
        // expected to be "ja" and the welcome screen to have been started.
        dialog.listView.performItemClick(null, 9, 9)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(settings(context).getBoolean("first_launch_done", false))
        assertEquals("ja", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        val welcome = shadowOf(activity).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, welcome.component?.className)

        // The welcome screen is built from the very intent the main screen started, so it receives
        // whatever extras that intent carries.
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java, welcome).setup().get()
        screen.findViewById<View>(R.id.welcomeSkipButton).performClick()
        assertTrue(settings(context).getBoolean("demo_seen", false))
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun aMissingAppOffersItsStorePage() {
        returningUser()
        PairStorage.addPair(context, pair("Maps + Music", "com.maps", "com.music"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The returned texts are ignored; the call is made only for its effect on the list before
        // getChildAt(0) is clicked.
        rowTexts(activity, R.id.pairName)
        activity.binding.recyclerView.getChildAt(0).performClick()
        // com.maps is never installed in this test, so tapping its row starts nothing and shows a
        // dialog instead, whose positive button leads to the store.
        assertNull(shadowOf(activity).nextStartedActivity)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The store page is reached through a market URI that carries the missing first app's
        // package.
        assertEquals("market://details?id=com.maps", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun menuOpensHelpAndSettings() {
        returningUser()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedActivity hands back each started intent only once, so the two menu clicks are
        // checked one after the other.
        shadowOf(activity).clickMenuItem(R.id.action_help)
        assertEquals(HelpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
