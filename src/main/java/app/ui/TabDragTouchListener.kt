/*
 * Routes touches on the edge tab into one of four outcomes: a tap toggles the panel, a horizontal
 * swipe slides the list panel with the finger, a long press switches to moving the tab vertically,
 * and the release settles whichever gesture ran. Per-gesture state is split between Ref holders
 * passed in by the creator and static fields on EdgeTabOverlay, such as dragging, pendingHide,
 * listPanel and maxOffset. ACTION_DOWN must reset all of it and arm the long-press runnable before
 * any MOVE is handled. MOVE and UP both branch first on tabDragMode, which this listener itself
 * only ever clears.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.ralsanor.splitscreen.SideEdgeEventReceiver
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Touch listener for tab tap vs. swipe vs. drag vs. long-press-to-reposition.
 */
internal class TabDragTouchListener(
    private val startY: Ref.FloatRef,
    private val gestureCancelled: Ref.BooleanRef,
    private val tabDragMode: Ref.BooleanRef,
    private val longPressRunnable: LongPressRunnable,
    private val longPressDelayMs: Long,
    private val context: Context,
    private val tabStartY: Ref.IntRef,
    private val touchSlop: Int,
    private val tabView: LinearLayout
) : View.OnTouchListener {

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The down X is kept in EdgeTabOverlay.maxOffset, and every later MOVE measures dx
                // from it, so for this gesture that field is the horizontal origin.
                EdgeTabOverlay.maxOffset = ev.rawX
                startY.element = ev.rawY
                EdgeTabOverlay.dragging = false
                gestureCancelled.element = false
                tabDragMode.element = false
                // If the panel is already expanded when the finger lands, the gesture may close
                // it: pendingHide is set and the last shown panel becomes the one a swipe moves.
                // Otherwise listPanel stays null until a horizontal drag starts.
                EdgeTabOverlay.pendingHide = EdgeTabOverlay.expanded
                EdgeTabOverlay.listPanel = if (EdgeTabOverlay.pendingHide) EdgeTabOverlay.lastPanel else null
                // The long press fires only if no MOVE past touchSlop and no UP or CANCEL removes
                // this runnable first.
                v.postDelayed(longPressRunnable, longPressDelayMs)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - EdgeTabOverlay.maxOffset
                val dy = ev.rawY - startY.element
                // In reposition mode the tab follows the finger's Y. For example, a tab starting
                // at 400 px with the finger moved down 150 px gives newY 550, clamped between 0
                // and the available height minus the bottom margin in px.
                if (tabDragMode.element) {
                    val newY = tabStartY.element + (ev.rawY - startY.element).toInt()
                    // A missing handle or params still consumes the event, so the gesture stream
                    // is not handed to other views.
                    val params = EdgeTabOverlay.handleParams ?: return true
                    val hv = EdgeTabOverlay.handle ?: return true
                    val topY = 0
                    val bottomY = EdgeTabOverlay.getAvailableHeight(context) - EdgeTabOverlay.dp(context, EdgeTabOverlay.settings.bottomMargin)
                    params.y = newY.coerceIn(topY, bottomY)
                    // WindowManager.updateViewLayout throws if the handle is not attached, and
                    // runCatching keeps that from ending the gesture.
                    runCatching { EdgeTabOverlay.windowManager?.updateViewLayout(hv, params) }
                } else if (!gestureCancelled.element &&
                    (abs(dx) > touchSlop || abs(dy) > touchSlop)
                ) {
                    // Travel past slop on either axis rules out a long press. A mostly vertical
                    // move drops the runnable too, starts no drag, and so still ends in a toggle
                    // on release.
                    v.removeCallbacks(longPressRunnable)
                    if (!EdgeTabOverlay.dragging && abs(dx) > touchSlop) {
                        EdgeTabOverlay.dragging = true
                        // When opening, the panel is set up at its hidden translation and made
                        // visible before the finger pulls it in. Cancelling its animation first
                        // stops an in-flight hide from overwriting translationX.
                        if (!EdgeTabOverlay.pendingHide) {
                            val panel = EdgeTabOverlay.panelView
                            if (panel != null) {
                                panel.animate().cancel()
                                EdgeTabOverlay.populatePanel(context)
                                EdgeTabOverlay.setHandleWidth(context, false)
                                EdgeTabOverlay.updatePadding(context)
                                EdgeTabOverlay.setTouchable(wrap = true)
                                EdgeTabOverlay.setFocusable(wrap = true)
                                panel.alpha = 1f
                                panel.translationX = EdgeTabOverlay.getHiddenTranslation(context).toFloat()
                                panel.visibility = View.VISIBLE
                            }
                            // If panelView was null, listPanel becomes null and the translation
                            // step below returns early.
                            EdgeTabOverlay.listPanel = panel
                        }
                    }
                    if (EdgeTabOverlay.dragging) {
                        // Closing starts from the shown position 0 and opening from the hidden
                        // offset. For example, on the right side with a 300 px panel and a base of
                        // 300, dx -120 gives 180, clamped into [0, 300]. The left side clamps into
                        // [-300, 0].
                        val base = if (EdgeTabOverlay.pendingHide) 0f else EdgeTabOverlay.getHiddenTranslation(context).toFloat()
                        val panel = EdgeTabOverlay.listPanel ?: return true
                        val panelW = EdgeTabOverlay.getPanelWidth(context).toFloat()
                        panel.translationX = if (EdgeTabOverlay.settings.handleLeft) (base + dx).coerceIn(-panelW, 0f) else (base + dx).coerceIn(0f, panelW)
                    }
                }
            }
            // CANCEL is settled exactly like a release, so an interrupted swipe still snaps or
            // hides.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.removeCallbacks(longPressRunnable)
                if (tabDragMode.element) {
                    // Broadcast the final Y position
                    tabView.alpha = 1f
                    // The clamped handle y goes to the receiver class as an explicit broadcast
                    // with se_ev "tabY" and the y in extra i.
                    EdgeTabOverlay.handleParams?.let { lp ->
                        val y = lp.y
                        val intent = Intent(context.applicationContext, SideEdgeEventReceiver::class.java)
                            .putExtra("se_ev", "tabY")
                        intent.putExtra("i", y)
                        runCatching { context.applicationContext.sendBroadcast(intent) }
                    }
                    tabDragMode.element = false
                } else if (!gestureCancelled.element) {
                    if (EdgeTabOverlay.dragging) {
                        val panel = EdgeTabOverlay.listPanel
                        if (panel != null) {
                            val panelW = EdgeTabOverlay.getPanelWidth(context).toFloat()
                            // Release past half the panel width dismisses. With a 300 px panel,
                            // |translationX| 160 hides it, while 140 animates back to 0 over 120
                            // ms and marks the panel expanded.
                            val dismiss = abs(panel.translationX) >= panelW / 2f
                            if (dismiss) EdgeTabOverlay.hide(context)
                            else {
                                panel.animate().translationX(0f).setDuration(120).start()
                                EdgeTabOverlay.expanded = true
                                EdgeTabOverlay.setPanelHidden(true)
                                EdgeTabOverlay.refreshHandle()
                            }
                        }
                    } else EdgeTabOverlay.toggle(context)
                }
                // dragging is static and shared with the overlay, so it is cleared on every
                // release or cancel, in reposition mode too.
                EdgeTabOverlay.dragging = false
            }
            else -> {}
        }
        // Returning true for every action keeps this view receiving the whole stream from DOWN to
        // UP.
        return true
    }
}
