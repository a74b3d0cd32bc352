/*
 * Moves a floating drag handle under the pointer. While the pointer is over the drop zone, it
 * decides whether the pointer is in the top or bottom half and updates the preview to match.
 * positionRef holds the current side, so the slide animation and card backgrounds are redone only
 * when the side actually changes.
 */
package app.ui

import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Drag-move callback that follows the pointer and highlights the top or bottom drop target.
 */
internal class EdgeSnapCallback(
    private val handleView: ImageView,
    private val handleSize: Int,
    private val dropZone: LinearLayout,
    private val positionRef: Ref.ObjectRef<String>,
    private val slideTarget: LinearLayout,
    private val panelHeight: Int,
    private val margin: Int,
    private val topTab: TextView,
    private val context: Context,
    private val bottomTab: TextView
) : (Float, Float) -> Unit {

    override fun invoke(px: Float, py: Float): Unit {
        // Subtracting half the handle size centres it on the pointer. For example, a 48 px handle
        // at pointer x 200 gets x 176.
        handleView.x = px - handleSize / 2f
        handleView.y = py - handleSize / 2f
        // A zero width means the zone has no layout yet, and the hit test is skipped.
        if (dropZone.width > 0 && EdgeTabOverlay.containsPoint(dropZone, px, py)) {
            val dzTop = dropZone.top.toFloat()
            val dzBottom = dropZone.bottom.toFloat()
            val mid = (dzTop + dzBottom) / 2f
            val side = if (py < mid) "top" else "bottom"
            // Repeated moves within the same half skip the animation, so the 180 ms slide is not
            // restarted on every event.
            if (side != positionRef.element) {
                positionRef.element = side
                slideTarget.animate()
                    .translationY(if (side == "top") (panelHeight + margin).toFloat() else 0f)
                    .setDuration(180)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
                topTab.background = EdgeTabOverlay.createCardBackground(context, side == "top")
                bottomTab.background = EdgeTabOverlay.createCardBackground(context, side == "bottom")
            }
        }
        return Unit
    }
}
