/*
 * Keeps a scrolling parent from taking over a seek bar's drag: on touch down the parent is asked
 * not to intercept, and the event still goes on to the seek bar.
 */
package app.ui

import android.view.MotionEvent
import android.view.View

class SeekBarTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) view.parent?.requestDisallowInterceptTouchEvent(true)
        return false
    }
}
