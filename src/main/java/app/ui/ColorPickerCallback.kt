/*
 * Applies a picked color to a set of views, with branch selecting which of four argument layouts
 * the loosely typed constructor values belong to. Each value is cast inside its branch, so a
 * branch that doesn't match its arguments throws ClassCastException at the first cast. Branches 0
 * and 1 store the color in an object holder and tint an icon and a label. Branches 2 and 3 hand it
 * to SettingsPanel.applyColor instead. Branches 0 and 2 move the SatValPanel to the new color,
 * while 1 and 3 reset the ColorPaletteView's selection to 0.
 */
package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralsanor.splitscreen.ColorPaletteView
import com.ralsanor.splitscreen.SatValPanel
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Applies a picked color to the picker and its preview views.
 */
internal class ColorPickerCallback(
    private val picker: View,
    private val colorRef: Serializable,
    private val iconView: View,
    private val extra: Any,
    private val branch: Int
) : PairActionCallback {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(color: Any?) {
        when (branch) {
            0 -> {
                val p = picker as SatValPanel
                // color must be a non-null Int, or this cast throws.
                val c = color as Int
                (colorRef as Ref.ObjectRef<Int>).element = c
                (iconView as ImageView).imageTintList = ColorStateList.valueOf(c)
                (extra as TextView).setTextColor(c)
                // Sync SV picker
                val hsv = FloatArray(3)
                // colorToHSV gives hue in [0, 360) and saturation and value in [0, 1]. For
                // example, opaque pure red gives 0, 1, 1, which sets the panel's hue and then its
                // saturation/value point.
                Color.colorToHSV(c, hsv)
                p.setHue(hsv[0])
                p.setSatVal(hsv[1], hsv[2])
            }
            1 -> {
                val c = color as Int
                (colorRef as Ref.ObjectRef<Int>).element = c
                (iconView as ImageView).imageTintList = ColorStateList.valueOf(c)
                (extra as TextView).setTextColor(c)
                (picker as ColorPaletteView).selectedColor = 0
            }
            2 -> {
                val p = picker as SatValPanel
                val c = color as Int
                val hsv = FloatArray(3)
                Color.colorToHSV(c, hsv)
                p.setHue(hsv[0])
                p.setSatVal(hsv[1], hsv[2])
                // Differs from the else branch only in the final false passed to applyColor, where
                // the else branch passes true.
                SettingsPanel.applyColor(colorRef as Ref.IntRef, iconView, extra as SettingsPanel, c, false)
            }
            else -> {
                (picker as ColorPaletteView).selectedColor = 0
                SettingsPanel.applyColor(colorRef as Ref.IntRef, iconView, extra as SettingsPanel, color as Int, true)
            }
        }
    }
}
