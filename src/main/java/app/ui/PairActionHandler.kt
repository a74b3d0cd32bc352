/*
 * Performs, for MainActivity, the action picked by action on the item passed to invoke. Pair
 * launches check that each package is installed, bump a per-pair launch counter in the "settings"
 * preferences, and start LaunchActivity in a cleared task, setting pendingSplitLaunch around
 * launchSafely. Editing opens PairCreateActivity with the pair's fields, and deletion goes through
 * a confirmation dialog. Folder actions toggle expansion, confirm deletion, or build a colour
 * picker whose palette, saturation-value panel and header share one mutable colour box that the
 * Apply listener receives. Any other action posts MainStartupTask to the UI thread.
 */
package app.ui

import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AlertDialog
import com.ralsanor.splitscreen.AppPair
import com.ralsanor.splitscreen.ColorPaletteView
import com.ralsanor.splitscreen.Folder
import com.ralsanor.splitscreen.LaunchActivity
import com.ralsanor.splitscreen.MainActivity
import com.ralsanor.splitscreen.PairCreateActivity
import com.ralsanor.splitscreen.PairStorage
import com.ralsanor.splitscreen.R
import com.ralsanor.splitscreen.SatValPanel
import com.ralsanor.splitscreen.SplitScreenService
import kotlin.jvm.internal.Ref

/**
 * Pair and folder actions of [MainActivity], chosen by [action]: launch,
 * edit, delete and limit dialog for pairs; expand, delete and recolor for
 * folders; any other value posts a startup task.
 */
class PairActionHandler(val activity: MainActivity, val action: Int) :
    PairListCallback {
    /**
     * p1's type must match action: AppPair for 0 to 3, Folder for 4 to 6, Boolean otherwise; the
     * casts are unchecked and throw ClassCastException on a mismatch.
     */
    override fun invoke(p1: Any?) {
        val d = activity
        val p = p1
        when (action) {
            0 -> {
                val pair = p as AppPair
                // A missing first package stops the launch and shows a confirmation naming that
                // app instead.
                if (!PackageChecker.isInstalled(
                        d,
                        pair.firstPackage
                    )
                ) {
                    d.showNotInstalledDialog(pair.firstLabel, pair.firstPackage)
                    return
                }
                // Single-app pairs skip the second package check and the overlay permission check.
                if (pair.isSingle) {
                    val pid = pair.id
                    val launchPrefs = d.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE)
                    val perPairKey = "pair_launch_" + pid
                    // Counter kept per pair id, e.g. key pair_launch_7 going from 3 to 4; apply()
                    // writes it asynchronously.
                    val count = launchPrefs.getInt(perPairKey, 0) + 1
                    launchPrefs.edit().putInt(perPairKey, count).apply()
                    // pendingSplitLaunch is set before launchSafely and reset if it returns false,
                    // so it stays true only for a launch that went through.
                    d.pendingSplitLaunch = true
                    val launchIntent = Intent(d, LaunchActivity::class.java)
                    launchIntent.putExtra("pair_id", pair.id)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // NEW_TASK with CLEAR_TASK starts LaunchActivity as the root of a cleared
                    // task.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    val launched = d.launchSafely(launchIntent)
                    if (launched) {
                        // After a successful launch this activity's task is moved behind others.
                        d.moveTaskToBack(true)
                    } else {
                        d.pendingSplitLaunch = false
                    }
                } else {
                    // Two-app pairs check the second package the same way.
                    if (!PackageChecker.isInstalled(
                            d,
                            pair.secondPackage
                        )
                    ) {
                        d.showNotInstalledDialog(pair.secondLabel, pair.secondPackage)
                        return
                    }
                    val pid = pair.id
                    val launchPrefs = d.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE)
                    val perPairKey = "pair_launch_" + pid
                    val count = launchPrefs.getInt(perPairKey, 0) + 1
                    // The counter is written before the permission check, so a launch stopped for
                    // missing permission is still counted.
                    launchPrefs.edit().putInt(perPairKey, count).apply()
                    // On API level 31 and below the launch needs SplitScreenService's permission;
                    // without it the request is shown and nothing launches.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                        if (!SplitScreenService.hasPermission(d)) {
                            d.showAccessibilityDialog()
                            return
                        }
                    }
                    val launchIntent = Intent(d, LaunchActivity::class.java)
                    launchIntent.putExtra("pair_id", pair.id)
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                        // On those levels LaunchActivity is also told whether this activity is
                        // itself in multi-window mode.
                        launchIntent.putExtra("caller_in_split", d.isInMultiWindowMode)
                    }
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    // Here pendingSplitLaunch is set after the intent is built, with the same
                    // reset on failure.
                    d.pendingSplitLaunch = true
                    val launched = d.launchSafely(launchIntent)
                    if (launched) {
                        d.moveTaskToBack(true)
                    } else {
                        d.pendingSplitLaunch = false
                    }
                }
            }
            1 -> {
                val pair = p as AppPair
                // Editing reopens the creation screen filled in with the pair's id, packages and
                // labels.
                val intent = Intent(d, PairCreateActivity::class.java)
                intent.putExtra("pair_id", pair.id)
                intent.putExtra("first_package", pair.firstPackage)
                intent.putExtra("first_label", pair.firstLabel)
                intent.putExtra("second_package", pair.secondPackage)
                intent.putExtra("second_label", pair.secondLabel)
                d.startActivity(intent)
            }
            2 -> {
                val pair = p as AppPair
                // Deletion waits for the dialog's positive button, handled by
                // PairDialogClickListener in mode 0; cancel just closes it.
                DialogUtils.showDialog(AlertDialog.Builder(d).setTitle(pair.name).setMessage(R.string.delete_pair_message).setPositiveButton(
                    R.string.delete, PairDialogClickListener(
                        d, pair, 0
                    )
                ).setNegativeButton(R.string.cancel, null))
            }
            3 -> {
                val pair = p as AppPair?
                d.showPairLimitDialog(pair)
            }
            4 -> {
                val folder = p as Folder
                // The expansion state is flipped in PairStorage, then refreshBillingState is
                // called on the activity.
                PairStorage.toggleFolderExpanded(d, folder.id)
                d.refreshBillingState()
            }
            5 -> {
                val folder = p as Folder
                // Folder deletion is confirmed first; the positive button runs
                // DialogActionListener in mode 4.
                DialogUtils.showDialog(
                    AlertDialog.Builder(d).setTitle(folder.name).setMessage(R.string.delete_folder_message).setPositiveButton(
                        R.string.delete, DialogActionListener(
                            4, d, folder
                        )
                    ).setNegativeButton(R.string.cancel, null)
                )
            }
            6 -> {
                val folder = p as Folder
                val paddingDp = 16
                val density = d.resources.displayMetrics.density
                // dp is converted to px by density and truncated: 16 dp at 2.75 density is 44 px.
                val paddingPx = (paddingDp * density).toInt()

                // Get accent color from theme
                val typedValue = android.util.TypedValue()
                // colorPrimary is resolved with references followed, so data holds the colour used
                // when the folder has none.
                d.theme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true)
                val accentColor = typedValue.data

                val initialColorStr = folder.color
                // A null or unparsable folder colour gives null, and the accent colour is shown
                // instead.
                val initialColor = if (initialColorStr != null) {
                    try { android.graphics.Color.parseColor(initialColorStr) } catch(_: Exception) { null }
                } else null

                val pickerContainer = android.widget.LinearLayout(d).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                }

                val headerLayout = android.widget.LinearLayout(d).apply {
                    orientation = android.widget.LinearLayout.HORIZONTAL
                    gravity = android.view.Gravity.CENTER_VERTICAL
                    setPadding(0, 0, 0, paddingPx)
                }

                val dialogIconView = android.widget.ImageView(d).apply {
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        (32 * density).toInt(),
                        (32 * density).toInt()
                    )
                    setImageResource(R.drawable.ic_folder)
                    // The icon and name are tinted with the current colour and are handed to both
                    // picker callbacks below.
                    imageTintList = android.content.res.ColorStateList.valueOf(initialColor ?: accentColor)
                }

                val folderNameView = android.widget.TextView(d).apply {
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = (8 * density).toInt()
                    }
                    text = folder.name
                    textSize = 16f
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                    setTextColor(initialColor ?: accentColor)
                }

                headerLayout.addView(dialogIconView)
                headerLayout.addView(folderNameView)
                pickerContainer.addView(headerLayout)

                // A shared box for the chosen colour that starts at the folder's own colour or
                // null; it goes to both picker callbacks and to the Apply listener.
                val selectedColorBox = Ref.ObjectRef<Int?>()
                selectedColorBox.element = initialColor

                val colorPaletteView = ColorPaletteView(d, null).apply {
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    if (initialColor != null) {
                        // The palette marks the entry nearest to the folder colour, since that
                        // colour need not be in the palette.
                        this.selectedColor = ColorPaletteView.nearestPaletteColor(initialColor)
                    }
                }
                pickerContainer.addView(colorPaletteView)

                // The saturation-value panel starts at the HSV of the folder colour, or of the
                // accent colour when there is none; hsvArr holds hue, saturation and value in that
                // order.
                val customColorPicked = initialColor ?: accentColor
                val hsvArr = FloatArray(3)
                android.graphics.Color.colorToHSV(customColorPicked, hsvArr)

                val hsvPanel = SatValPanel(d, null).apply {
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        (130 * density).toInt()
                    ).apply {
                        topMargin = (12 * density).toInt()
                    }
                    setHue(hsvArr[0])
                    setSatVal(hsvArr[1], hsvArr[2])
                }
                pickerContainer.addView(hsvPanel)

                val dialogButtonsLayout = android.widget.LinearLayout(d).apply {
                    orientation = android.widget.LinearLayout.HORIZONTAL
                    gravity = android.view.Gravity.END
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = paddingPx
                    }
                }

                val cancelPickBtn = com.google.android.material.button.MaterialButton(
                    d,
                    null,
                    com.google.android.material.R.attr.borderlessButtonStyle
                ).apply {
                    text = d.getString(R.string.cancel)
                }

                val applyBtn = com.google.android.material.button.MaterialButton(d).apply {
                    text = d.getString(R.string.apply_color)
                }

                dialogButtonsLayout.addView(cancelPickBtn)
                dialogButtonsLayout.addView(applyBtn)
                pickerContainer.addView(dialogButtonsLayout)

                val scrollView = android.widget.ScrollView(d).apply {
                    addView(pickerContainer)
                }

                // Wire up callbacks
                colorPaletteView.onColorSelected = ColorPickerCallback(
                    hsvPanel, selectedColorBox, dialogIconView, folderNameView, 0
                )
                // The callbacks are cross-linked: the palette's mode 0 callback gets the HSV panel
                // and the panel's mode 1 callback gets the palette, both with the same box and
                // header views.
                hsvPanel.onColorChanged = ColorPickerCallback(colorPaletteView, selectedColorBox, dialogIconView, folderNameView, 1)

                // The dialog holds only the scroll view; its buttons are plain views inside it, so
                // closing is done by their listeners.
                val dialog = AlertDialog.Builder(d)
                    .setView(scrollView)
                    .setCancelable(true)
                    .create()

                cancelPickBtn.setOnClickListener { dialog.dismiss() }
                // Apply hands the shared box, the folder and the dialog to ActionClickListener3 in
                // mode 1.
                applyBtn.setOnClickListener(
                    ActionClickListener3(selectedColorBox, d, folder, dialog, 1))

                dialog.show()
            }
            else -> {
                // The Boolean is only cast, never read; a non-Boolean argument throws here before
                // the startup task is posted.
                p as Boolean
                // MainStartupTask in mode 1 runs on the UI thread.
                d.runOnUiThread(MainStartupTask(
                    d, 1))
            }
        }
    }
}
