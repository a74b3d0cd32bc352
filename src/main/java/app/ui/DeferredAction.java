/*
 * Runnable that acts on a SwipeDismissLayout by mode: mode 0 hides it and updates the
 * EdgeTabOverlay panel state, and any other mode runs the layout's dismissAction.
 */
package app.ui;

import android.view.View;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final SwipeDismissLayout view;

    public DeferredAction(SwipeDismissLayout swipeDismissLayout, int mode) {
        this.mode = mode;
        this.view = swipeDismissLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                // INVISIBLE (4) keeps the layout's space. The panel is then made untouchable and
                // moved offscreen while still marked as not hidden.
                view.setVisibility(View.INVISIBLE);
                app.ui.EdgeTabOverlay.setTouchable(false);
                app.ui.EdgeTabOverlay.setPanelOffscreen(true);
                app.ui.EdgeTabOverlay.setPanelHidden(false);
                break;
            default:
                view.dismissAction.invoke();
                break;
        }
    }
}
