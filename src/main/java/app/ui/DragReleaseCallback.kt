/*
 * Finishes a drag-to-split. If the drop point lies on the panel, the scrim fades, the overlay
 * hides and a split launches, with the app order taken from the side recorded in sideRef.
 * Otherwise the scrim is removed at once and nothing launches.
 */
package app.ui

import android.content.Context
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

/**
 * Drag release listener for drag-to-split.
 */
internal class DragReleaseCallback(
    private val panel: LinearLayout,
    private val sideRef: Ref.ObjectRef<String>,
    private val context: Context,
    private val topPackage: String,
    private val bottomPackage: String
) : (Float, Float) -> Unit {

    override fun invoke(x: Float, y: Float): Unit {
        if (panel.width > 0 && EdgeTabOverlay.containsPoint(panel, x, y)) {
            EdgeTabOverlay.hideScrim(instant = false)
            EdgeTabOverlay.hideIfAttached()
            // Any value other than "top", including null, puts bottomPackage first.
            if (sideRef.element == "top") {
                EdgeTabOverlay.launchAdHocSplit(context, topPackage, bottomPackage)
            } else {
                EdgeTabOverlay.launchAdHocSplit(context, bottomPackage, topPackage)
            }
        } else {
            EdgeTabOverlay.hideScrim(instant = true)
        }
        return Unit
    }
}
