/*
 * Dialog button handler for SettingsActivity that ignores the dialog's which argument and acts on
 * the position fixed at construction. Positive-button positions send the user to a system settings
 * screen through the activity's result launchers. Negative-button positions clear the
 * pending-permission flag and refresh the settings UI. Position 6 deletes all pairs and folders.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.Folder;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.SettingsActivity;
import com.ralsanor.splitscreen.UpgradeActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int position;
    public final SettingsActivity activity;

    public SettingsDialogClickListener(SettingsActivity settingsActivity, int position) {
        this.position = position;
        this.activity = settingsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity settingsActivity = this.activity;
        switch (position) {
            case 0:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) UpgradeActivity.class));
                return;
            case 1:
                // The package: URI opens this app's own entry in the overlay permission screen
                // instead of the full app list.
                settingsActivity.overlayPermissionLauncher.launch(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + settingsActivity.getPackageName())));
                return;
            case 2:
                settingsActivity.permissionSettingsLauncher.launch(PackageChecker.buildIntent(settingsActivity));
                return;
            case 3:
                // The flag is cleared before the refresh, so the refresh runs with no request
                // marked pending.
                settingsActivity.sideEdgeEnabling = false;
                settingsActivity.refreshSideEdgeSwitch();
                return;
            case 4:
                settingsActivity.overlayPermissionLauncher.launch(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + settingsActivity.getPackageName())));
                return;
            case 6:
                // Reset: every pair and folder is deleted one by one, so each pair's shortcut is
                // disabled as on a single delete.
                for (AppPair pair : PairStorage.INSTANCE.getPairs(settingsActivity)) {
                    PairStorage.INSTANCE.deletePair(settingsActivity, pair.getId());
                }
                for (Folder folder : PairStorage.INSTANCE.getFolders(settingsActivity)) {
                    PairStorage.INSTANCE.deleteFolder(settingsActivity, folder.getId());
                }
                return;
            default:
                settingsActivity.sideEdgeEnabling = false;
                settingsActivity.refreshSideEdgeSwitch();
                return;
        }
    }
}
