/*
 * Colour callback of the custom-theme picker on ColorThemeActivity, with kind telling which control
 * reported the colour. Kind 1 comes from the palette and moves the saturation/value panel to the
 * picked colour; kind 2 comes from the panel and clears the palette's selection. Both keep the
 * activity's selectedColor and show it on the toolbar as a preview.
 */
package app.ui

import android.graphics.Color
import android.view.View
import app.scheduler.ColorContrast
import com.ralsanor.splitscreen.ColorPaletteView
import com.ralsanor.splitscreen.ColorThemeActivity
import com.ralsanor.splitscreen.SatValPanel

class ColorSelectionCallback(val kind: Int, val activity: ColorThemeActivity, val other: View) : (Int) -> Unit {
    override fun invoke(color: Int) {
        activity.selectedColor = color
        if (kind == 1) {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            val panel = other as SatValPanel
            panel.setHue(hsv[0])
            panel.setSatVal(hsv[1], hsv[2])
        } else {
            // A colour from the panel is usually not a palette entry, so no cell stays marked.
            (other as ColorPaletteView).selectedColor = 0
        }
        // The preview follows the list swatches: contrast-adjusted in dark mode.
        activity.applyStaticColor(if (activity.isDarkMode) ColorContrast.contrastFor(color) else color)
    }
}
