/*
 * Shows one of two permission dialogs from SettingsActivity, chosen by kind, and returns
 * Unit. Kind 0 explains the SideEdge overlay permission and any other kind explains the
 * secure settings permission. Each positive button opens the matching settings screen through
 * SettingsDialogClickListener, the negative button clears the pending request, and cancelling goes
 * to a DialogCancelListener.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfirmDialogAction implements Function0<Unit> {
    public final int kind;
    public final SettingsActivity activity;

    public ConfirmDialogAction(SettingsActivity settingsActivity, int i) {
        this.kind = i;
        this.activity = settingsActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit unitValue = Unit.INSTANCE;
        int i = this.kind;
        SettingsActivity settingsActivity = this.activity;
        switch (i) {
            case 0:
                // Listener positions 4 and 5 pair with cancel-listener position 1; the positive
                // button opens this app's overlay permission screen.
                AlertDialog.Builder positiveButton = new AlertDialog.Builder(settingsActivity).setTitle(R.string.sideedge).setMessage(R.string.sideedge_permission_message).setPositiveButton(R.string.sideedge_open_settings, new SettingsDialogClickListener(settingsActivity, 4))
                        .setNegativeButton(R.string.cancel, new SettingsDialogClickListener(settingsActivity, 5)).setOnCancelListener(new DialogCancelListener(settingsActivity, 1));
                DialogUtils.showDialog(positiveButton);
                break;
            default:
                // Positions 2 and 3 pair with cancel-listener position 0; the positive button
                // launches PackageChecker.buildIntent through the activity's permission settings
                // launcher.
                AlertDialog.Builder positiveButton2 = new AlertDialog.Builder(settingsActivity).setTitle(R.string.sideedge_secure_safe).setMessage(R.string.sideedge_secure_safe_perm_message).setPositiveButton(R.string.sideedge_open_settings, new SettingsDialogClickListener(settingsActivity, 2))
                        .setNegativeButton(R.string.cancel, new SettingsDialogClickListener(settingsActivity, 3)).setOnCancelListener(new DialogCancelListener(settingsActivity, 0));
                DialogUtils.showDialog(positiveButton2);
                break;
        }
        return unitValue;
    }
}
