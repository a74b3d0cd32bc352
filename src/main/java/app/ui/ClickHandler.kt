/*
 * Handles a tap on the left or right side button: it saves the chosen side as handle_left, has a
 * running edge tab service refresh with newly encoded data, and restyles the row so only the
 * tapped button looks selected.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.ralsanor.splitscreen.EdgeTabService

class ClickHandler(
    private val isLeftSelected: Boolean,
    private val sidePanel: SettingsPanel,
    private val sidePanelButton: Button
) : View.OnClickListener {

    override fun onClick(view: View) {
        sidePanel.prefs.edit().putBoolean("handle_left", isLeftSelected).apply()
        val context: Context = sidePanel.host
        // Push the new side to the edge tab service when it is active
        if (EdgeTabService.isEnabled(context)) {
            val intent = Intent(context.applicationContext, EdgeTabService::class.java)
                .putExtra("cmd", "se_refresh")
            intent.putExtra("se_model_data", SidebarHelper.buildDrawerModel(context))
            // runCatching drops any failure to start the service, so the button styling below
            // still runs.
            runCatching { context.applicationContext.startForegroundService(intent) }
        }

        val selectedAlpha = 1f

        val rowContainer = sidePanelButton.parent as LinearLayout
        // Child 0 of the row is its label, so dimming starts at index 1 before the tapped button
        // is brightened.
        for (i in 1 until rowContainer.childCount) rowContainer.getChildAt(i).alpha = selectedAlpha * 0.45f
        sidePanelButton.alpha = selectedAlpha

    }
}
