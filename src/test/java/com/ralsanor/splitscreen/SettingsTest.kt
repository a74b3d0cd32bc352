/*
 * Drives the settings, help and demo screens end to end: SettingsActivity and HelpActivity are
 * opened from the main screen's menu, their rows are clicked, the dialogs they show are answered
 * through the latest AlertDialog, and the main looper is idled so the handlers finish. Screens
 * started for a result, the document pickers and the overlay permission screen, are answered by
 * pickDocument with a URI. Checks read back preferences, PairStorage, the AppCompatDelegate
 * globals, toasts and the started intents. Every test starts as a returning user with empty
 * storage, and the theme and locale are reset afterwards.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import org.junit.After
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
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Setting both first-run flags keeps MainActivity from showing its language dialog, which
     * would otherwise become the latest dialog that the helpers below read.
     */
    @Before
    fun returningUser() {
        forgetEarlierActivities()
        clearStorage(context)
        settings(context).edit().clear().putBoolean("first_launch_done", true).putBoolean("demo_seen", true).commit()
    }

    /**
     * Night mode and application locales are static AppCompatDelegate state that outlives a single
     * test, so both go back to following the system.
     */
    @After
    fun resetGlobals() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }


    /** Opens a screen from the main screen's menu item [itemId] and returns the started intent. */
    private fun fromMainMenu(itemId: Int): Intent {
        // Builds a fresh main screen on each call, clicks the menu item on it and returns the one
        // intent it started.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(itemId)
        return shadowOf(main).nextStartedActivity
    }

    /**
     * The menu item is given as a raw resource id number, and the settings screen is built from
     * the intent that item started.
     */
    private fun openSettings(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, fromMainMenu(2131230796)).setup().get()

    /**
     * Every dialog check reads the most recently shown dialog, so this must be called right after
     * the click that opens the dialog meant.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun pick(index: Int) {
        // Clicks the list entry at [index] as a user would, and idling lets the dialog's item
        // handler and any follow-up work finish.
        dialog().listView.performItemClick(null, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Manage data row, then export (0), import (1) or reset (2). */
    private fun manageData(activity: SettingsActivity, item: Int) {
        activity.binding.manageDataRow.performClick()
        pick(item)
    }

    /** Answers the picker or settings screen that [activity] started for a result with [uri]. */
    private fun pickDocument(activity: SettingsActivity, uri: Uri): Intent {
        // Takes the request the screen started for a result, answers it with RESULT_OK and [uri]
        // as data, and returns the request so the caller can check its action.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(Looper.getMainLooper()).idle()
        return request
    }

    @Test
    fun themeModeRowStoresDarkMode() {
        val activity = openSettings()
        activity.binding.themeModeRow.performClick()
        pick(1)
        // The default of 2 differs from the expected 1, so a missing write fails the check; choice
        // 1 also switches the night mode and the row's label.
        assertEquals(1, settings(context).getInt("theme", 2))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Dark", activity.binding.themeModeValue.text.toString())
    }

    @Test
    fun languageRowAppliesTheChosenLocale() {
        openSettings().binding.languageRow.performClick()
        // The index comes from the screen's own languageTags list, so the test does not rely on
        // the order of the entries.
        pick(SettingsActivity.languageTags.indexOf("ja"))
        assertEquals("ja", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // A new SettingsActivity, built without an intent, shows the name of the stored locale in
        // its language row.
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("日本語", again.binding.languageValue.text.toString())
    }

    @Test
    fun reverseOrderRowFlipsTheSetting() {
        val activity = openSettings()
        activity.binding.reverseOrderRow.performClick()
        // Each default passed is the opposite of the expected value, so a check passes only if the
        // click wrote the setting.
        assertTrue(settings(context).getBoolean("reverse_order", false))
        assertTrue(activity.binding.reverseOrderSwitch.isChecked)
        activity.binding.reverseOrderRow.performClick()
        assertFalse(settings(context).getBoolean("reverse_order", true))
    }

    @Test
    fun exportThenImportRestoresPairsAndFolder() {
        // Export and import both need Pro, so it is switched on first; one pair sits in the Work
        // folder, so the round trip has to keep that link.
        setPro(context, true)
        val folder = Folder(name = "Work")
        PairStorage.saveFolders(context, listOf(folder))
        PairStorage.savePairs(context, listOf(pair("Mail + Web", "com.mail", "com.web", folder.id), pair("Maps + Music", "com.maps", "com.music")))
        val activity = openSettings()
        // Read after saving, this list is what the import must restore exactly.
        val saved = PairStorage.getPairs(context)
        val file = File(context.cacheDir, "backup.json")

        manageData(activity, 0)
        // Export asks for a document to create; answering with a file URI in the cache directory
        // writes the backup there.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pickDocument(activity, Uri.fromFile(file)).action)
        assertEquals("Backup saved", ShadowToast.getTextOfLatestToast())
        // Both stores are emptied so that only the import can bring the data back.
        PairStorage.savePairs(context, emptyList())
        PairStorage.saveFolders(context, emptyList())

        manageData(activity, 1)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pickDocument(activity, Uri.fromFile(file)).action)
        // The import replaces the data only once its confirmation dialog is accepted.
        confirm()
        assertEquals(saved, PairStorage.getPairs(context))
        assertEquals(listOf(folder), PairStorage.getFolders(context))
    }

    @Test
    fun importRefusesAnInvalidFile() {
        setPro(context, true)
        PairStorage.savePairs(context, listOf(pair("Mail + Web", "com.mail", "com.web")))
        val activity = openSettings()
        // The file holds an entry with a name but no id, which the import is expected to reject.
        val file = File(context.cacheDir, "bad.json").apply { writeText("[{\"name\":\"no id\"}]") }
        manageData(activity, 1)
        pickDocument(activity, Uri.fromFile(file))
        confirm()
        assertEquals("This file is not a valid backup", ShadowToast.getTextOfLatestToast())
        // After the rejection the stored pairs are unchanged.
        assertEquals(listOf("Mail + Web"), PairStorage.getPairs(context).map { it.name })
    }

    @Test
    fun backupRejectsDuplicateIdsAndDropsMissingFolders() {
        val activity = openSettings()
        val a = pair("A", "com.a", "com.b", folderId = "gone")
        // A backup that lists the same pair twice is refused as a whole with null.
        assertNull(activity.parseBackupOrNull(activity.gson.toJson(BackupData(pairs = listOf(a, a)))))
        // With a single copy the backup parses; no folder named "gone" is in it, so the pair's
        // folderId comes back null.
        val parsed = activity.parseBackupOrNull(activity.gson.toJson(BackupData(pairs = listOf(a))))!!
        assertNull(parsed.first.single().folderId)
    }

    @Test
    fun aboutShowsTheVersion() {
        openSettings().binding.aboutRow.performClick()
        assertTrue(dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.endsWith("Version 1.0"))
    }

    @Test
    fun exportNeedsPro() {
        // Without setPro this user is not Pro, so export shows the Pro required dialog instead of
        // a picker, and its positive button opens UpgradeActivity.
        val activity = openSettings()
        manageData(activity, 0)
        assertEquals("Pro required", dialog().findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        confirm()
        assertEquals(UpgradeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun resetDeletesPairsAndFoldersAfterTheWarning() {
        PairStorage.saveFolders(context, listOf(Folder(name = "Work")))
        PairStorage.savePairs(context, listOf(pair("Mail + Web", "com.mail", "com.web")))
        val activity = openSettings()
        manageData(activity, 2)
        assertEquals("All pairs and folders will be deleted. This cannot be undone.",
            dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        confirm()
        assertTrue(PairStorage.getPairs(context).isEmpty())
        assertTrue(PairStorage.getFolders(context).isEmpty())
    }

    @Test
    fun sideEdgeSwitchWaitsForOverlayAndAccessibility() {
        val activity = openSettings()
        // The first attempt is declined with the dialog's negative button, after which the switch
        // has to stay off.
        activity.binding.sideEdgeSwitch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.binding.sideEdgeSwitch.isChecked)

        activity.binding.sideEdgeSwitch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Accepting the dialog on the second attempt starts the overlay permission screen for a
        // result.
        confirm()
        // The overlay permission and the accessibility service are both granted before the result
        // comes back, so the result handler sees both and turns the side edge on.
        ShadowSettings.setCanDrawOverlays(true)
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(context, SplitScreenService::class.java).flattenToString())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pickDocument(activity, Uri.EMPTY).action)
        assertTrue(EdgeTabService.isEnabled(context))
        assertTrue(activity.binding.sideEdgeSwitch.isChecked)
        assertEquals("Allowed", activity.binding.overlayStatus.text.toString())
    }

    @Test
    fun helpShowsTheResizableStatusAndOpensDeveloperOptions() {
        // Developer options are on but force_resizable_activities is not set, so the status line
        // reports resizing as off and a tap on it opens the developer settings.
        Settings.Global.putInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        val help = Robolectric.buildActivity(HelpActivity::class.java, fromMainMenu(2131230787)).setup().get()
        assertEquals(context.getString(R.string.help_resizable_off), help.binding.devStatusLine.text.toString())
        help.binding.devStatusLine.performClick()
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(help).nextStartedActivity.action)

        Settings.Global.putInt(context.contentResolver, "force_resizable_activities", 1)
        // A new HelpActivity is built after the setting changes so that its status line reads the
        // new value.
        val again = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertEquals(context.getString(R.string.help_resizable_on), again.binding.devStatusLine.text.toString())
    }

    @Test
    fun demoOpensTwoScreensSideBySideAndEndsOnTheMainScreen() {
        val help = Robolectric.buildActivity(HelpActivity::class.java, fromMainMenu(2131230787)).setup().get()
        help.binding.runDemoButton.performClick()
        val trampoline = Robolectric.buildActivity(DemoTrampolineActivity::class.java, shadowOf(help).nextStartedActivity).setup()
        val first = shadowOf(trampoline.get()).nextStartedActivity
        assertEquals(DemoOneActivity::class.java.name, first.component?.className)
        // Pausing and stopping the trampoline is what makes it start the second screen, which is
        // launched adjacent for split screen.
        trampoline.pause().stop()
        val second = shadowOf(trampoline.get()).nextStartedActivity
        assertEquals(DemoTwoActivity::class.java.name, second.component?.className)
        assertTrue(second.flags and Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT != 0)

        val one = Robolectric.buildActivity(DemoOneActivity::class.java, first).create().start()
        // Multi-window mode is set before resume, so resuming the first demo screen records
        // demo_split_ok.
        shadowOf(one.get()).setInMultiWindowMode(true)
        one.resume()
        assertTrue(settings(context).getBoolean("demo_split_ok", false))
        val two = Robolectric.buildActivity(DemoTwoActivity::class.java, second).setup().get()
        // Closing the second screen returns to the main screen with the extra that asks it to open
        // pair creation, and both demo screens finish.
        two.findViewById<android.view.View>(R.id.closeButton).performClick()
        val end = shadowOf(two).nextStartedActivity
        assertEquals(MainActivity::class.java.name, end.component?.className)
        assertTrue(end.getBooleanExtra("after_demo_open_pair_create", false))
        assertTrue(one.get().isFinishing && two.isFinishing)
    }
}
