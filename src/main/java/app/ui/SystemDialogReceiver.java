/*
 * Ends the rotation pin when the screen turns off or the user leaves the pinned app through system
 * dialogs, reading RotationPin's shared view and start time to decide.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class SystemDialogReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null) return;
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                RotationPin.unpin(context);
                return;
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                // reason=homekey or recentapps → user left the pinned app.
                // Without a reason, unpin only once the pin is older than 4.5s.
                Object o;
                // Any throwable while reading the extra becomes a failure value, which the next
                // line treats the same as a missing reason.
                try {
                    o = intent.getStringExtra("reason");
                } catch (Throwable e) {
                    o = ResultKt.createFailure(e);
                }
                String reason = (o instanceof Result.Failure) ? null : (String) o;
                // E.g. with no reason, a pin started 5000 ms ago is removed, while one started
                // 3000 ms ago stays.
                if ("homekey".equals(reason) || "recentapps".equals(reason)
                    || (reason == null && RotationPin.pinView != null
                        && SystemClock.elapsedRealtime() - RotationPin.pinStartTime > 4500L)) {
                    RotationPin.unpin(context);
                }
                return;
            }
        }
    }
}
