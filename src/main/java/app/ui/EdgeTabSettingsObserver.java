/*
 * Debounces changes to the observed content. Each change cancels any pending run of the service's
 * hideTask and posts it again on the service's mainHandler 700 ms later.
 */
package app.ui;

import android.database.ContentObserver;
import android.os.Handler;


import com.ralsanor.splitscreen.EdgeTabService;

// Reschedules the service's delayed task whenever the observed setting changes.
public final class EdgeTabSettingsObserver extends ContentObserver {
    public final EdgeTabService service;

    public EdgeTabSettingsObserver(EdgeTabService edgeTabService, Handler handler) {
        super(handler);
        this.service = edgeTabService;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        // A burst of changes therefore runs hideTask once, 700 ms after the last change;
        // selfChange is ignored.
        EdgeTabService edgeTabService = this.service;
        Handler handler = edgeTabService.mainHandler;
        EdgeTabHideTask hideTask = edgeTabService.hideTask;
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 700L);
    }
}
