/*
 * A ScrollView that never measures taller than maxHeight. When its content overflows, it shrinks
 * further so the viewport ends on a whole row of the child ViewGroup. flashScrollBars lets callers
 * show the scroll bars as a hint that more rows exist.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public final class MaxHeightScrollView extends ScrollView {
    public final int maxHeight;

    public MaxHeightScrollView(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    public final void flashScrollBars() {
        awakenScrollBars();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so the parent's height spec is replaced by
        // a cap of maxHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.maxHeight, 
                                                                     MeasureSpec.AT_MOST));
        
        View childView = getChildAt(0);
        if (!(childView instanceof ViewGroup)) return;

        ViewGroup child = (ViewGroup) childView;
        if (child.getMeasuredHeight() <= getMeasuredHeight()) return;

        // Shrink the height so that only whole rows are shown.
        int accumulatedHeight = 0;
        int childCount = child.getChildCount();

        // Rows are summed with their top and bottom margins until the next row would not fit.
        // Example: with a measured height of 300 and rows of 100 with 10 margin each side, the
        // sums are 120 and then 240. The third row would reach 360, so the height becomes 240.
        for (int i = 0; i < childCount; i++) {
            View row = child.getChildAt(i);
            ViewGroup.LayoutParams params = row.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = params instanceof ViewGroup.MarginLayoutParams 
                ? (ViewGroup.MarginLayoutParams) params : null;
            int topMargin = marginLayoutParams != null ? marginLayoutParams.topMargin : 0;
            
            int nextHeight = accumulatedHeight + row.getMeasuredHeight() + topMargin +
                    (marginLayoutParams != null ? marginLayoutParams.bottomMargin : 0);

            if (nextHeight > getMeasuredHeight()) break;
            accumulatedHeight = nextHeight;
        }

        // If not even the first row fits, the sum stays 0 and the measured height is left
        // unchanged.
        if (accumulatedHeight >= 1 && accumulatedHeight < getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), accumulatedHeight);
        }
    }
}
