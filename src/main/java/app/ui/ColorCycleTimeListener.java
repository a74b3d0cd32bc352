/*
 * Driven once per frame by ColorCycleDrawable's TimeAnimator; it changes the drawable's shared
 * progress and paint, then invalidates so the next draw uses the new color.
 */
package app.ui;

import android.animation.TimeAnimator;
import android.graphics.Paint;

// Advances the drawable's progress and blends the paint color between neighbouring stops.
public final class ColorCycleTimeListener implements TimeAnimator.TimeListener {
    public final ColorCycleDrawable drawable;

    public ColorCycleTimeListener(ColorCycleDrawable drawable) {
        this.drawable = drawable;
    }

    @Override public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
        ColorCycleDrawable d = this.drawable;
        // Progress advances by the elapsed fraction of one cycle and wraps at 1, e.g. a 16 ms
        // frame on a 4000 ms cycle adds 0.004.
        d.progress = (d.progress + ((float) deltaTime / d.durationMs)) % 1f;
        Paint p = d.paint;
        int[] stops = d.stops;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stops, "stops");
        // At least two stops are needed: with one, segments is 0 and i is clamped to -1.
        int segments = stops.length - 1;
        // With 3 stops there are 2 segments; progress 0.75 gives pos 1.5, so i is 1 and localT is
        // 0.5, halfway from stops[1] to stops[2].
        float pos = ((d.progress % 1f + 1f) % 1f) * segments;
        int i = (int) pos;
        // Clamping keeps i + 1 inside the array when pos reaches segments exactly.
        if (i > segments - 1) {
            i = segments - 1;
        }
        float localT = pos - i;
        int from = stops[i];
        int to = stops[i + 1];
        int r = channel(from, localT, to, 16);
        int g = channel(from, localT, to, 8);
        int b = channel(from, localT, to, 0);
        // The stops' alpha is dropped; the paint keeps the alpha that setAlpha gave it.
        p.setColor((p.getAlpha() << 24) | (r << 16) | (g << 8) | b);
        d.invalidateSelf();
    }

    // One 8-bit channel at the given shift, interpolated linearly from one colour to the other.
    private static int channel(int from, float t, int to, int shift) {
        int a = (from >> shift) & 0xFF;
        int b = (to >> shift) & 0xFF;
        return (int) (a + (b - a) * t) & 0xFF;
    }
}
