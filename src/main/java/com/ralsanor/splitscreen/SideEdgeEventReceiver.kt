/*
 * Receives the edge tab's own events as explicit broadcasts with the event name in "se_ev". For
 * "tabY", sent when the user drops a moved tab, it stores the tab's y (extra "i") as sideedge_prefs
 * tab_y and pushes the new model to the running overlay.
 */
package com.ralsanor.splitscreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.store.AppUtils

class SideEdgeEventReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getStringExtra("se_ev") != "tabY") return
        context.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE).edit()
            .putInt("tab_y", intent.getIntExtra("i", -1)).apply()
        AppUtils.sendSeModelCommand(context)
    }
}
