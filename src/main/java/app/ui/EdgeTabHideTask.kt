/*
 * The hideTask EdgeTabService posts, 700 ms after the accessibility settings last changed (kind
 * 8, the service as payload). When the accessibility service is no longer enabled, the edge tab
 * goes away as on the "hide" command: the overlay is removed and the service stops.
 */
package app.ui

import android.app.Service
import com.ralsanor.splitscreen.EdgeTabService
import com.ralsanor.splitscreen.SplitScreenService

class EdgeTabHideTask(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        val service = target as EdgeTabService
        if (SplitScreenService.isAccessibilityEnabled(service)) return
        EdgeTabOverlay.removeOverlay()
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        service.stopSelf()
    }
}
