/*
 * Moves a drag handle so it stays centred under the pointer. While the pointer is over orig, it
 * picks the top or bottom half as the drop side and stores it in the shared reference. It then
 * shows the matching target and dims the other label.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class DividerDragListener(
    private val dragHandle: ImageView,
    private val handleSize: Int,
    private val orig: LinearLayout,
    private val dropSide: Ref.ObjectRef<String>,
    private val topTarget: View,
    private val bottomTarget: View,
    private val topLabel: LinearLayout,
    private val bottomLabel: LinearLayout
) : (Float, Float) -> Unit {
    override fun invoke(x: Float, y: Float) {
        val handleHalf = handleSize / 2f
        dragHandle.x = x - handleHalf
        dragHandle.y = y - handleHalf

        // A zero width means orig has no layout yet, so its bounds can't be tested.
        if (orig.width > 0 && EdgeTabOverlay.containsPoint(orig, x, y)) {
            val origMid = (orig.top + orig.bottom) / 2f
            // If orig spans 100 to 500, the midpoint is 300, so y 250 picks "top".
            val isTopSide = y < origMid
            val newSide = if (isTopSide) "top" else "bottom"
            // Views are only touched when the side actually changes, not on every move.
            if (newSide != dropSide.element) {
                dropSide.element = newSide
                topTarget.visibility = if (isTopSide) View.VISIBLE else View.INVISIBLE
                bottomTarget.visibility = if (isTopSide) View.INVISIBLE else View.VISIBLE
                topLabel.alpha = if (isTopSide) 0.35f else 1f
                bottomLabel.alpha = if (isTopSide) 1f else 0.35f
            }
        }
    }
}
