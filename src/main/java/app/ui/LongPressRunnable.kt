/*
 * Sets pressedFlag and gives long-press haptic feedback. If EdgeTabOverlay is expanded it toggles
 * it; otherwise it sets draggedFlag, writes the starting y into yPosition and dims anchorView.
 */
package app.ui

import android.content.Context
import android.view.HapticFeedbackConstants
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class LongPressRunnable(
    val pressedFlag: Ref.BooleanRef,
    val anchorView: LinearLayout,
    val context: Context,
    val draggedFlag: Ref.BooleanRef,
    val yPosition: Ref.IntRef
) : Runnable {

    override fun run() {
        pressedFlag.element = true
        anchorView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        if (EdgeTabOverlay.expanded) {
            EdgeTabOverlay.toggle(context)
        } else {
            draggedFlag.element = true
            val handleLayoutParams = EdgeTabOverlay.handleParams
            // Without live handle params, y comes from settings.tabY clamped to 0 through
            // available height minus tab height. With 2000 px available and a 200 px tab, -1 gives
            // 900 and 2500 gives 1800.
            yPosition.element = if (handleLayoutParams != null) {
                handleLayoutParams.y
            } else {
                val handleHeight = EdgeTabOverlay.dp(context, EdgeTabOverlay.settings.tabHeight)
                val tabY = EdgeTabOverlay.settings.tabY
                val safeHeight = EdgeTabOverlay.getAvailableHeight(context) - handleHeight
                // A negative saved position means the handle is centered
                if (tabY < 0) safeHeight / 2 else tabY.coerceIn(0, safeHeight)
            }
            anchorView.alpha = 0.6f
        }
    }
}
