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

    public MultiAction(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unitValue = Unit.INSTANCE;
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 0:
                ((AgeSignalsState) obj).prefsHolder.prefs.edit().putBoolean("requested", true).apply();
                return unitValue;
            case 1:
                ((android.content.BroadcastReceiver.PendingResult) obj).finish();
                return unitValue;
            case 2:
                app.ui.EdgeTabOverlay.hide((android.content.Context) obj);
                return unitValue;
            case 3:
                com.ralsanor.splitscreen.MainActivity mainActivity = (com.ralsanor.splitscreen.MainActivity) obj;
                // The toast is skipped when the activity is below STARTED, so a restore that
                // finishes after the screen stopped shows nothing; 0 is Toast.LENGTH_SHORT.
                if (mainActivity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                    android.widget.Toast.makeText(mainActivity, com.ralsanor.splitscreen.R.string.purchase_restore_success, android.widget.Toast.LENGTH_SHORT).show();
                }
                return unitValue;
            case 4:
                com.ralsanor.splitscreen.UpgradeActivity upgradeActivity = (com.ralsanor.splitscreen.UpgradeActivity) obj;
                if (upgradeActivity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                    android.widget.Toast.makeText(upgradeActivity, com.ralsanor.splitscreen.R.string.purchase_restore_success, android.widget.Toast.LENGTH_SHORT).show();
                }
                return unitValue;
            case 5:
                return ((Iterable) obj).iterator();
            default:
                return obj;
        }
    }
}
