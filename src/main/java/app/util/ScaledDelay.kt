/*
 * Delays of the launch steps follow the system animation speed: with slowed animations the split
 * transitions take longer, so each wait grows by the same factor; it never shrinks below the base.
 */
package app.util

import android.content.Context
import android.provider.Settings

fun scaledDelay(context: Context, ms: Long): Long {
    val scale = Settings.Global.getFloat(
        context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
    return if (scale <= 1f) ms else (ms * scale).toLong()
}
