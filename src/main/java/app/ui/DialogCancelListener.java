/*
 * Cancel listener of dialogs whose back press or outside tap must do more than close them. Kinds 0
 * and 1 (the side edge permission dialogs of SettingsActivity) drop the pending enable and refresh
 * the switch, as their Cancel buttons do; any other kind cancels the activity's result and
 * finishes it.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralsanor.splitscreen.SettingsActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Activity activity;
    public final int kind;

    public DialogCancelListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
            case 1: {
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                settingsActivity.sideEdgeEnabling = false;
                settingsActivity.refreshSideEdgeSwitch();
                return;
            }
            default:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
        }
    }
}
