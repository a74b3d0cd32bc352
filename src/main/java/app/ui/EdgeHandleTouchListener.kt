/*
 * Handles touches on the edge handle. A press posts triggerRunnable after the long-press timeout,
 * and moving past the slop first cancels it. Once dragging is true, moves slide the overlay panel
 * vertically through the window manager, clamped to the screen. Release broadcasts the final
 * offset in dp to SideEdgeEventReceiver. The Ref holders keep the start point and drag flag
 * between events.
 */
package app.ui

import android.content.Intent
import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.ralsanor.splitscreen.SideEdgeEventReceiver
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class EdgeHandleTouchListener(
    private val startY: Ref.FloatRef,
    private val dragging: Ref.BooleanRef,
    private val triggerRunnable: Runnable,
    private val longPressTimeoutMs: Long,
    private val context: Context,
    private val startPanelY: Ref.IntRef,
    private val touchSlop: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used so moving the window doesn't shift the reference
                // point.
                startY.element = event.rawY
                dragging.element = false
                v.postDelayed(triggerRunnable, longPressTimeoutMs)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging.element) {
                    // lp.y falls as the finger moves down: startPanelY 300, startY 1000 and rawY
                    // 1050 give newY 250.
                    val newY = startPanelY.element - (event.rawY - startY.element).toInt()
                    val lp = EdgeTabOverlay.Companion.getPanelParams() ?: return true
                    val panelV = EdgeTabOverlay.Companion.getPanel() ?: return true
                    // An unlaid-out panel reports height 0. In that case the menu column is
                    // measured at panel width, up to the available height. A measuring failure
                    // assumes the full available height, and a missing column counts as 0.
                    var panelH = panelV.height.takeIf { it > 0 }
                    if (panelH == null) {
                        val column = EdgeTabOverlay.Companion.getMenuList()
                        if (column != null) {
                            val widthSpec = View.MeasureSpec.makeMeasureSpec(EdgeTabOverlay.Companion.getPanelWidth(context), View.MeasureSpec.EXACTLY)
                            val heightSpec = View.MeasureSpec.makeMeasureSpec(EdgeTabOverlay.Companion.getAvailableHeight(context), View.MeasureSpec.AT_MOST)
                            val measured = runCatching {
                                column.measure(widthSpec, heightSpec)
                                column.measuredHeight
                            }
                            panelH = measured.getOrDefault(EdgeTabOverlay.Companion.getAvailableHeight(context))
                        } else panelH = 0
                    }
                    val bottomInset = EdgeTabOverlay.Companion.getNavBarInset()
                    // The panel stays between the nav bar inset and the point where its top
                    // reaches the available height. With available 2000, inset 100 and height 500,
                    // the range is 100 to 1600. A panel taller than the space is pinned to the
                    // inset.
                    val bottomLimit = EdgeTabOverlay.Companion.getAvailableHeight(context) + EdgeTabOverlay.Companion.getNavBarInset() - panelH
                    lp.y = newY.coerceIn(bottomInset, if (bottomLimit < bottomInset) bottomInset else bottomLimit)
                    runCatching {
                        val wm = EdgeTabOverlay.Companion.getWindowManager()
                        wm?.updateViewLayout(panelV, lp)
                    }
                    return true
                }
                val dy = event.rawY - startY.element
                // Moving past touchSlop before the trigger fires cancels it, so a scroll isn't
                // taken as a long press.
                if (abs(dy) > touchSlop) v.removeCallbacks(triggerRunnable)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.removeCallbacks(triggerRunnable)
                if (dragging.element) {
                    EdgeTabOverlay.Companion.getMenuList()?.alpha = 1f
                    val lp = EdgeTabOverlay.Companion.getPanelParams()
                    if (lp != null) {
                        // The offset above the inset, never negative, in dp: lp.y 400, inset 100
                        // and density 2.5 give 120.
                        val marginDp = ((lp.y - EdgeTabOverlay.Companion.getNavBarInset()).coerceAtLeast(0) / context.resources.displayMetrics.density).toInt()
                        val marginIntent = Intent(context.applicationContext, SideEdgeEventReceiver::class.java).putExtra("se_ev", "margin")
                        marginIntent.putExtra("i", marginDp)
                        runCatching { context.applicationContext.sendBroadcast(marginIntent) }
                    }
                    dragging.element = false
                }
                return true
            }
            else -> return true
        }
    }
}
