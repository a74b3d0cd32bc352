/*
 * Handles clicks for two kinds of option button, with the constructor setting kind and the meaning
 * of the shared fields. Kind 0 opens the color picker on ColorThemeActivity for a named setting.
 * Kind 1 saves an icon size, refreshes the settings panel and marks the pressed button among its
 * siblings.
 */
package app.ui

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.ralsanor.splitscreen.ColorThemeActivity

class ClickActionListener : View.OnClickListener {
    val kind: Int
    val size: Int
    /**
     * Holds either a ColorThemeActivity or a SettingsPanel, so every cast in onClick depends on
     * kind.
     */
    val context: Any
    /**
     * Holds a String name for kind 0 and a Button for kind 1.
     */
    val iconSize: Any

    constructor(activity: ColorThemeActivity, name: String, size: Int) {
        kind = 0
        this.size = size
        context = activity
        iconSize = name
    }

    constructor(panel: SettingsPanel, size: Int, button: Button) {
        kind = 1
        this.size = size
        context = panel
        iconSize = button
    }

    override fun onClick(view: View) {
		when (kind) {
			0 -> {
				val activity = context as ColorThemeActivity
				val name = iconSize as String
				activity.showColorPicker(name, size)
			}
			else -> {
				val panel = context as SettingsPanel
				val button = iconSize as Button
				// apply() writes the preference asynchronously, and refresh() runs right after it
				// in the same call.
				panel.prefs.edit().putInt("icon_size", size).apply()
				panel.refresh()
				// The button's parent is expected to be a LinearLayout of size options, or this
				// cast throws.
				val parent = button.parent as LinearLayout
				val childCount = parent.childCount
				// Dims every option after the first child, then highlights the chosen one
				for (i in 1 until childCount) {
					parent.getChildAt(i).alpha = 0.45f
				}
				button.alpha = 1.0f
			}
		}
	}
}
