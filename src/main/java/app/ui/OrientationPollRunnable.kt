/*
 * Waits for the screen to reach an expected orientation by checking the display metrics again
 * every 40ms. It gives up once a deadline passes, and in both cases it runs onReady exactly once.
 */
package app.ui

import android.content.res.Resources
import android.os.Handler
import android.os.SystemClock
import kotlin.jvm.internal.Ref

class OrientationPollRunnable(
    val expectPortrait: Boolean,
    val deadline: Long,
    val onReady: Runnable,
    val handler: Handler,
    val pollTask: Ref.ObjectRef<Runnable?>,
) : Runnable {
    override fun run() {
        // Keeps polling until the screen orientation matches or the deadline passes
        val dm = Resources.getSystem().displayMetrics
        // A square display counts as portrait.
        val portrait = dm.heightPixels >= dm.widthPixels
        // The deadline is compared with elapsedRealtime, so it must be set on that clock. Once it
        // is passed, onReady runs even if the orientation never matched.
        if (portrait == expectPortrait || SystemClock.elapsedRealtime() >= deadline) {
            onReady.run()
            return
        }
        // The next poll is read from the shared ref, so it must be set before the first run, or
        // this throws.
        val poll = pollTask.element
            ?: throw UninitializedPropertyAccessException("lateinit property poll has not been initialized")
        handler.postDelayed(poll, 40L)
    }
}
