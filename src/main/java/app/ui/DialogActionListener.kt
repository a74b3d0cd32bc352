/*
 * Handles dialog button presses for eight numbered cases plus a fallback, reading the two
 * constructor values as different classes in each case. Cases that pick from a list use which, the
 * pressed item's position, as the list index. The cases return a launcher shortcut for a chosen
 * pair, remove a custom color theme, store a rainbow speed, and open a package's store page. They
 * also delete or add a folder, store the app theme, import a backup and store a handle color.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.pm.ShortcutManagerCompat

import app.util.AppLog

import com.ralsanor.splitscreen.AppPair
import com.ralsanor.splitscreen.AutomationShortcutActivity
import com.ralsanor.splitscreen.ColorThemeActivity
import com.ralsanor.splitscreen.Folder
import com.ralsanor.splitscreen.LaunchActivity
import com.ralsanor.splitscreen.MainActivity
import com.ralsanor.splitscreen.PairStorage
import com.ralsanor.splitscreen.R
import com.ralsanor.splitscreen.SettingsActivity

import kotlin.jvm.internal.Ref

// Shared dialog button listener; [type] selects the action and how the captured values are read.
public class DialogActionListener(val type: Int, val  first: Any, val  second: Any) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val activity = first as AutomationShortcutActivity
                val app = second as List<AppPair>
                // Because which is the tapped position, this list must be in the same order as the
                // dialog's items.
                val pair = app[which]
                val shortcutIntent = Intent(activity, LaunchActivity::class.java).apply {
                    action = "com.ralsanor.splitscreen.LAUNCH_PAIR"
                    putExtra("pair_id", pair.id)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                val resultIntent = Intent().apply {
                    putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
                    putExtra(Intent.EXTRA_SHORTCUT_NAME, pair.name)
                    // Single pairs get no icon extra, and neither does a pair whose bitmap comes
                    // back null, so the result then carries only the intent and the name.
                    if (!pair.isSingle) {
                        val iconBitmap = ShortcutHelper.createIconBitmap(
                            activity, pair.firstPackage, pair.secondPackage, 0f
                        )
                        if (iconBitmap != null) {
                            val scaledBitmap =
                                Bitmap.createScaledBitmap(iconBitmap, 144, 144, true)
                            putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap)
                        }
                    }
                }
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            }
            1 -> {
                val activity = first as ColorThemeActivity
                val str = second as String
                ThemeStore.setCustomColor(activity, str, null)
                // If the removed color was the active theme, the theme falls back to "default"
                // first, so the open screens are restyled with that instead of the removed color.
                if (ThemeStore.getColorTheme(activity) == str) ThemeStore.setColorTheme(
                    activity,
                    "default"
                )
                activity.refreshAll()
                activity.recreate()
            }
            2 -> {
                val activity = first as ColorThemeActivity
                val speeds = second as List<String>
                val speed = speeds[which]
                // The speed is written before the three calls below, and apply() updates the
                // in-memory preferences at once, so those calls already see the new value.
                activity.getSharedPreferences("theme_prefs", 0).edit().putString("rainbow_speed", speed).apply()
                activity.applyRainbow()
                activity.refreshAll()
                activity.populateThemes()
                dialog.dismiss()
            }
            3 -> {
                val pkg = first as String
                val ctx = second as Context
                // The store-app link is tried first; if starting it throws, for example when
                // nothing handles market links, the same page opens as a web address, and a
                // failure there is not caught.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ctx.startActivity(intent)
                } catch (e: Exception) {
                    val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ctx.startActivity(fallbackIntent)
                }
            }
            4 -> {
                val activity = first as MainActivity
                val folder = second as Folder
                PairStorage.deleteFolder(activity, folder.id)
                activity.refreshBillingState()
            }
            5 -> {
                val text = first as EditText
                val activity = second as MainActivity
                val name = text.text.toString().trim()
                // A name that is blank after trimming adds nothing, so no empty folder is created.
                if (name.isNotEmpty()) {
                    PairStorage.addFolder(activity, Folder(name = name))
                    activity.refreshBillingState()
                }
            }
            6 -> {
                val preferences = first as SharedPreferences
                val activity = second as SettingsActivity
                // which is stored directly as the theme value, so the order of the dialog's items
                // fixes the number saved.
                preferences.edit().putInt("theme", which).apply()
                activity.updateThemeLabels()
                AppLog.applyTheme(activity)
                dialog.dismiss()
            }
            7 -> {
                val activity = first as SettingsActivity
                val data = second as Uri
                // A read or parse failure, or a null stream from the resolver, leaves pairData
                // null and shows the invalid-import message with nothing saved.
                val pairData = try {
                    activity.contentResolver.openInputStream(data)?.use {
                        activity.parseBackupOrNull(it.bufferedReader().readText())
                    }
                } catch (e: Exception) {
                    null
                }

                if (pairData == null) {
                    Toast.makeText(activity, R.string.import_invalid, Toast.LENGTH_SHORT).show()
                } else {
                    val (importedPairs, importedFolders) = pairData
                    // Current ids are read before savePairs replaces the stored pairs; read
                    // afterwards, they would hold only the imported ids and no shortcut would be
                    // disabled.
                    val currentPairs = PairStorage.getPairs(activity).map { it.id }.toSet()
                    val importedPairIds = importedPairs.map { it.id }.toSet()

                    PairStorage.savePairs(activity, importedPairs)
                    PairStorage.saveFolders(activity, importedFolders)

                    // Shortcuts of pairs that are no longer present get disabled
                    (if (importedPairIds.isEmpty()) currentPairs else currentPairs - importedPairIds).forEach { id ->
                        try {
                            ShortcutManagerCompat.disableShortcuts(activity, listOf("pair_$id"), activity.getString(R.string.app_name))
                        } catch (e: Exception) {
                        }
                    }

                    Toast.makeText(activity, R.string.import_ok, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            else -> {
                val picker = first as SettingsPanel
                val color = second as Ref.IntRef
                // The IntRef is read at click time, so the latest picked color is saved, and the
                // views and the applied color then follow that stored value.
                picker.prefs.edit().putInt("handle_color", color.element).apply()
                picker.refresh()
                picker.updateColorSelection(color.element)
            }
        }
    }
}
