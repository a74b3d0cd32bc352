/*
 * Handles the release of a drag. A drop inside the panel hides the scrim and the overlay, then
 * starts a split of two packages chosen by the recorded side. A drop anywhere else only hides the
 * scrim.
 */
package app.ui

import android.content.Context
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class EdgeReleaseHandler(
    private val panel: LinearLayout,
    private val dropSide: Ref.ObjectRef<String>,
    private val context: Context,
    private val pkgA: String,
    private val pkgB: String,
    private val pkgD: String
) : (Float, Float) -> Unit {
    override fun invoke(x: Float, y: Float) {
        val droppedOnPanel = panel.width > 0 && EdgeTabOverlay.Companion.containsPoint(panel, x, y)
        if (droppedOnPanel) {
            EdgeTabOverlay.Companion.hideScrim(false)
            EdgeTabOverlay.Companion.hideIfAttached()
            // "top" pairs pkgA with pkgB; any other side pairs pkgD with pkgA.
            val isTopEdge = dropSide.element == "top"
            if (isTopEdge) EdgeTabOverlay.Companion.launchAdHocSplit(context, pkgA, pkgB)
            else EdgeTabOverlay.Companion.launchAdHocSplit(context, pkgD, pkgA)
        } else {
            EdgeTabOverlay.Companion.hideScrim(true)
        }
    }
}
