/*
 * Dialog button handler that records the pair id and orientation mode the user was acting on
 * into MainActivity's pendingOrientationPairId and pendingOrientationMode. It then opens the
 * system screen for granting this app overlay permission through the activity's launcher.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralsanor.splitscreen.MainActivity;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String pendingPackage;
    public final int pendingIndex;

    public OverlayPermissionClickListener(MainActivity mainActivity, String str, int i) {
        this.activity = mainActivity;
        this.pendingPackage = str;
        this.pendingIndex = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        String str = this.pendingPackage;
        int i2 = this.pendingIndex;
        // The values are written before launching, so they are already set when the launcher's
        // result comes back.
        mainActivity.pendingOrientationPairId = str;
        mainActivity.pendingOrientationMode = i2;
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + mainActivity.getPackageName()));
        mainActivity.activityLauncher.launch(intent);
    }
}
