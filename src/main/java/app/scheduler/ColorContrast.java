/*
 * Small colour and timing helpers shared by several screens. contrastFor lifts a colour that is too
 * dark to read on a dark background toward white, keeping its hue.
 */
package app.scheduler;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.util.ScaledDelayKt;

public final class ColorContrast {
    private ColorContrast() {
    }

    /**
     * Returns the colour unchanged when it is light enough, otherwise blends it toward white in
     * steps until its luminance reaches 0.2; the alpha is kept.
     */
    public static int contrastFor(int color) {
        int result = color;
        for (int i = 0; i < 10 && ColorUtils.calculateLuminance(result | 0xFF000000) < 0.2; i++) {
            result = ColorUtils.blendARGB(result, Color.WHITE | (color & 0xFF000000), 0.15f);
        }
        return result;
    }

    /** The overlay's auto-hide delay, scaled like the launch steps. */
    public static long adjustDelay(Context context, long ms) {
        return ScaledDelayKt.scaledDelay(context, ms);
    }

    /** How long a launch waits for the pinned orientation before it goes on anyway. */
    public static long waitOrientationTimeoutMs(Context context, long ms) {
        return ScaledDelayKt.scaledDelay(context, ms);
    }
}
