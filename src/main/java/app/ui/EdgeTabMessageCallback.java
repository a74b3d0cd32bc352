/*
 * Handles messages on the handler it is attached to. Only what 1 acts: arg1 of 1 turns the side
 * edge on, and any other arg1 turns it off.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

// Applies the secure mode that a bound client sends to the edge tab service.
public final class EdgeTabMessageCallback implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        if (message.what == 1) {
            EdgeTabOverlay.setEnabled(message.arg1 != 1);
        }
        // Returns true for every message, so the handler's own handleMessage never runs, even for
        // codes that are ignored here.
        return true;
    }
}
