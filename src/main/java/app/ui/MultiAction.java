/*
 * Zero-argument action whose effect is chosen by kind, with payload cast to the type that kind
 * expects; a payload of the wrong type fails with ClassCastException when invoked. Kinds with side
 * effects return Unit.INSTANCE, kind 5 returns an iterator and unknown kinds return the
 * payload unchanged.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MultiAction implements Function0 {
    public final int kind;
    public final Object payload;

    public MultiAction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unitValue = Unit.INSTANCE;
        switch (kind) {
            case 0:
                ((AgeSignalsState) payload).prefsHolder.prefs.edit().putBoolean("requested", true).apply();
                return unitValue;
            case 1:
                ((android.content.BroadcastReceiver.PendingResult) payload).finish();
                return unitValue;
            case 2:
                app.ui.EdgeTabOverlay.hide((android.content.Context) payload);
                return unitValue;
            case 3:
                com.ralsanor.splitscreen.MainActivity mainActivity = (com.ralsanor.splitscreen.MainActivity) payload;
                // The toast is skipped when the activity is below STARTED, so a restore that
                // finishes after the screen stopped shows nothing.
                if (mainActivity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                    android.widget.Toast.makeText(mainActivity, com.ralsanor.splitscreen.R.string.purchase_restore_success, android.widget.Toast.LENGTH_SHORT).show();
                }
                return unitValue;
            case 4:
                com.ralsanor.splitscreen.UpgradeActivity upgradeActivity = (com.ralsanor.splitscreen.UpgradeActivity) payload;
                if (upgradeActivity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                    android.widget.Toast.makeText(upgradeActivity, com.ralsanor.splitscreen.R.string.purchase_restore_success, android.widget.Toast.LENGTH_SHORT).show();
                }
                return unitValue;
            case 5:
                return ((Iterable) payload).iterator();
            default:
                return payload;
        }
    }
}
