/*
 * Lets the open edge menu be swiped shut sideways. Past touchSlop the menu follows the finger
 * toward its screen edge. On release it hides if dragged past half its width and springs back
 * otherwise, while a plain tap toggles the overlay.
 */
package app.ui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class SwipeDismissTouchListener(
    private val context: Context,
    private val startRawX: Ref.FloatRef,
    private val dragging: Ref.BooleanRef,
    private val touchSlop: Int
) : View.OnTouchListener {
    override fun onTouch(list: View, event: MotionEvent): Boolean {
        val menuList = EdgeTabOverlay.menuList
        // Uses the menu's laid-out width, or the configured panel width while the menu is absent
        // or 0 wide.
        val widthPx = menuList?.width?.takeIf { it > 0 } ?: EdgeTabOverlay.Companion.getPanelWidth(context)
        val panelW = widthPx.toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startRawX.element = event.rawX
                dragging.element = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - startRawX.element
                if (!dragging.element && abs(dx) > touchSlop) dragging.element = true
                if (dragging.element) {
                    // The menu may only slide outward: between -width and 0 on the left side, and
                    // between 0 and width on the right.
                    menuList?.translationX = if (EdgeTabOverlay.settings.handleLeft) {
                        val panelW1 = EdgeTabOverlay.Companion.getPanelWidth(context).toFloat()
                        dx.coerceIn(-panelW1, 0f)
                    } else {
                        dx.coerceIn(0f, EdgeTabOverlay.Companion.getPanelWidth(context).toFloat())
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release while the overlay is collapsed does nothing.
                if (EdgeTabOverlay.expanded) {
                    if (!dragging.element) EdgeTabOverlay.Companion.toggle(context)
                    else {
                        // With width 300, a translation of 180 passes the 150 threshold. The 120
                        // ms hide animation then runs, and DelayedActionRunnable2 starts at its
                        // end.
                        if (menuList != null && abs(menuList.translationX) > panelW / 2f) {
                            menuList.animate().translationX(EdgeTabOverlay.Companion.getHiddenTranslation(context).toFloat()).setDuration(120).withEndAction(DelayedActionRunnable2(context, 1)).start()
                        } else {
                            menuList?.animate()?.translationX(0f)?.setDuration(120)?.start()
                        }
                    }
                }
                return true
            }
        }
        return true
    }
}
