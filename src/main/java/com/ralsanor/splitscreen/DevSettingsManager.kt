/*
 * Starts the split-screen demo from the help screen. Before API 32 the demo runs through the
 * accessibility service, so while it is off the user is asked to enable it instead.
 */
package com.ralsanor.splitscreen

import android.content.Intent
import android.os.Build
import app.ui.ThemedActivity

object DevSettingsManager {
    fun launchDemoIfReady(activity: ThemedActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2 && !SplitScreenService.isAccessibilityEnabled(activity)) {
            activity.showAccessibilityDialog()
            return
        }
        activity.startActivity(Intent(activity, DemoTrampolineActivity::class.java))
    }
}
