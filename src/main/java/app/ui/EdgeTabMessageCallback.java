/*
 * Handles messages on the handler it is attached to. Only what 1 acts: arg1 of 1 turns the side
 * edge on, and any other arg1 turns it off.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.ralsanor.splitscreen.EdgeTabService;

import runtime.KotlinIntrinsics;

// Applies side-edge visibility changes posted by the edge tab service.
public final class EdgeTabMessageCallback implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        int i = EdgeTabService.STATE_IDLE;
        KotlinIntrinsics.checkParameterNotNull(message, "msg");
        if (message.what == 1) {
            WindowManager windowManager = SplitScreenManager.windowManager;
            SplitScreenManager.setSideEdgeEnabled(message.arg1 == 1);
        }
        // Returns true for every message, so the handler's own handleMessage never runs, even for
        // codes that are ignored here.
        return true;
    }
}
