/*
 * Fills its bounds with one solid color that a TimeAnimator moves through the given stops;
 * ColorCycleTimeListener updates progress and paint each frame, while start and stop control the
 * animator. The paint, stops, progress and durationMs fields are shared with that listener.
 */
package app.ui;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public final class ColorCycleDrawable extends Drawable implements Animatable {

    public final Paint paint;
    public final int[] stops;
    public final TimeAnimator animator;
    public float progress = 0f;
    public long durationMs;

    public ColorCycleDrawable(int[] colorStops, long totalDurationMillis) {
        stops = colorStops;
        paint = new Paint();
        // The first stop is shown until the animator runs, and stays if it never does.
        paint.setColor(colorStops[0]);
        // Durations below 1 ms are raised to 1 so the listener never divides by zero; e.g. 0
        // becomes 1.
        durationMs = totalDurationMillis < 1L ? 1L : totalDurationMillis;
        animator = new TimeAnimator();
        animator.setTimeListener(new ColorCycleTimeListener(this));
    }

    @Override public void draw(Canvas canvas) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.drawRect(getBounds(), this.paint);
    }
    @Override public int getOpacity() { return PixelFormat.OPAQUE; }
    @Override public boolean isRunning() { return animator.isStarted(); }
    @Override public void start() {
        if (!ValueAnimator.areAnimatorsEnabled()) return;   // reduce motion — freeze on stops[0]
        if (!animator.isStarted()) animator.start();
    }
    @Override public void stop() {
        // end() stops the animator, but progress keeps its value, so a later start continues from
        // the current color.
        if (animator.isStarted()) animator.end();
    }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); invalidateSelf(); }
    @Override public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); invalidateSelf(); }

    @Override
    public void getOutline(Outline outline) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outline, "outline");
        outline.setRect(getBounds());
        // The outline is a full-alpha rectangle of the bounds, matching the solid fill.
        outline.setAlpha(1f);
    }
}
