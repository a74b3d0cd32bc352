/*
 * Lets a row be dragged sideways and dismissed. onInterceptTouchEvent watches a gesture until it
 * passes the touch slop in the allowed direction and then claims it. From then on onTouchEvent
 * moves the view with the finger and, on release or cancel, either slides it fully off or snaps it
 * back. Both methods share downX, so the translation is measured from the original down point.
 */
package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

// LinearLayout that intercepts horizontal swipes and slides itself out when swiped past half its width.
public final class SwipeDismissLayout extends LinearLayout {
    public float downX;
    public boolean dragging;
    /**
     * Sets the direction of dismissal: true accepts only leftward movement, false only rightward.
     */
    public final boolean swipeLeft;
    public final Function0 dismissAction;
    public final int touchSlop;

    public SwipeDismissLayout(Context context, boolean swipeLeft, MultiAction dismissAction) {
        super(context);
        this.swipeLeft = swipeLeft;
        this.dismissAction = dismissAction;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        int actionMasked = ev.getActionMasked();
        // On ACTION_DOWN the start is stored and the drag state is reset for the new gesture.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getRawX();
            this.dragging = false;
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            // Distance in the allowed direction: swiping left from 300 to 280 gives 20, and the
            // same path in rightward mode gives -20.
            float rawX = this.swipeLeft ? this.downX - ev.getRawX() : ev.getRawX() - this.downX;
            // The gesture is claimed only once, the first time it passes the slop; later events go
            // to onTouchEvent.
            if (!this.dragging && rawX > this.touchSlop) {
                this.dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        int actionMasked = ev.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getRawX();
            return true;
        }
        // ACTION_UP (1) and ACTION_CANCEL (3) settle the view; ACTION_MOVE (2) follows the finger.
        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_MOVE || actionMasked == MotionEvent.ACTION_CANCEL) {
            if (actionMasked != MotionEvent.ACTION_MOVE) {
                ViewPropertyAnimator animator;
                // More than half the width decides dismissal: with width 400, a translation of 250
                // slides out to 400, and one of 150 snaps back to 0.
                if (Math.abs(getTranslationX()) > getWidth() / 2.0f) {
                    float width = getWidth();
                    float target = this.swipeLeft ? -width : width;
                    animator = animate().translationX(target).setDuration(120L).withEndAction(new DeferredAction(this, 1));
                } else {
                    animator = animate().translationX(0.0f).setDuration(120L);
                }
                animator.start();
            } else {
                float rawX = ev.getRawX() - this.downX;
                float width2 = getWidth();
                // Clamping keeps the view on the allowed side and within its own width; in
                // rightward mode with width 400, -50 becomes 0 and 500 becomes 400.
                setTranslationX(this.swipeLeft ? RangesKt.coerceIn(rawX, -width2, 0.0f) : RangesKt.coerceIn(rawX, 0.0f, width2));
            }
            return true;
        }
        // All other actions are consumed too, so the gesture stays with this view.
        return true;
    }
}
