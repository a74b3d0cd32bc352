/*
 * A single click listener serves several screens, and the integer kind chooses which action runs
 * on the object target, which is cast to the type that action expects. Cases 1 to 3 close the app
 * picker or move between the demo screens and the main screen. Case 4
 * dismisses a dialog. Any other value opens the handle colour dialog for a SettingsPanel. In that
 * dialog, both pickers and the OK button share one mutable colour holder, while Cancel and
 * dismissal get the colour that was stored when the dialog opened.
 */
package app.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ralsanor.splitscreen.AppPickerActivity
import com.ralsanor.splitscreen.ColorPaletteView
import com.ralsanor.splitscreen.DemoOneActivity
import com.ralsanor.splitscreen.DemoTwoActivity
import com.ralsanor.splitscreen.MainActivity
import com.ralsanor.splitscreen.R
import com.ralsanor.splitscreen.SatValPanel
import kotlin.jvm.internal.Ref

/**
 * The caller must pair kind with an object of the matching type, because a mismatch fails with a
 * ClassCastException only when the view is clicked.
 */
class ClickDispatcher(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // There is no range check on kind, so every value other than 1 through 4 falls through to
        // the SettingsPanel branch.
        when (kind) {
            1 -> (target as AppPickerActivity).finish()
            2 -> ActivityHelper.launchMainActivity(target as DemoOneActivity)
            3 -> {
                val activity = target as DemoTwoActivity
                // Open activities are finished through the helper before MainActivity is started,
                // so the main screen does not come back on top of the demo screens.
                ActivityHelper.finishAllActivities()
                activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity
                    // in the task instead of stacking a second copy on top of them.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("after_demo_open_pair_create", true)
                })
            }
            4 -> (target as AlertDialog).dismiss()
            else -> {
                val panel = target as SettingsPanel
                val prefs = panel.prefs
                // The saved handle colour is read as a packed ARGB int, and the literal is used
                // only when nothing has been saved yet.
                val original = prefs.getInt("handle_color", -11318601)
                val host = panel.host
                val dialogView = host.layoutInflater.inflate(R.layout.dialog_sideedge_color, null)
                val paletteView = dialogView.findViewById<ColorPaletteView>(R.id.seColorPalette)
                val satValView = dialogView.findViewById<SatValPanel>(R.id.seSatVal)
                val previewView = dialogView.findViewById<View>(R.id.seColorPreview)

                // Colour chosen so far, shared by the pickers and the OK button
                val selectedColor = Ref.IntRef().apply { element = original }
                // colorToHSV fills hue in degrees from 0 to 360, and saturation and value from 0
                // to 1, which seed the saturation/value panel.
                val hsv = FloatArray(3).also { Color.colorToHSV(original, it) }
                satValView.setHue(hsv[0])
                satValView.setSatVal(hsv[1], hsv[2])
                // The palette may not hold the exact saved colour, so the nearest palette entry is
                // highlighted instead, while the preview still shows the exact saved colour.
                val narrowed = if (ColorPaletteView.presetColors().contains(original)) {
                    original
                } else {
                    ColorPaletteView.nearestPaletteColor(original)
                }
                paletteView.selectedColor = narrowed
                previewView.setBackgroundColor(original)

                // Each picker's callback receives the other picker, the shared holder, the preview
                // and the panel, and the last argument differs for each source (2 for the palette,
                // 3 for the panel).
                paletteView.onColorSelected = ColorPickerCallback(satValView, selectedColor, previewView, panel, 2)
                satValView.onColorChanged = ColorPickerCallback(paletteView, selectedColor, previewView, panel, 3)

                val dialog = AlertDialog.Builder(host)
                    .setTitle(R.string.sideedge_set_color)
                    .setView(dialogView)
                    .setPositiveButton(android.R.string.ok, DialogActionListener(8, panel, selectedColor))
                    .setNegativeButton(android.R.string.cancel, HandleColorClickListener(panel, original))
                    .setOnCancelListener(HandleColorCancelListener(panel, original))
                DialogUtils.showDialog(dialog)
            }
        }
    }
}
