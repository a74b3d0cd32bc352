/*
 * Routes MainActivity dialog buttons to screens by kind. Kind 1 opens SettingsActivity; every
 * other kind, including 0, 2 to 7 and any value outside them, opens UpgradeActivity. The button
 * index passed in is ignored.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.SettingsActivity;
import com.ralsanor.splitscreen.UpgradeActivity;

public final class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Set by whoever builds the dialog; only the value 1 leads somewhere different.
     */
    public final int kind;
    public final MainActivity activity;

    public UpgradeDialogClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        // The activity is the context, so the started screens join its task without extra intent
        // flags.
        Context context = this.activity;
        switch (this.kind) {
            case 0: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) UpgradeActivity.class));
                return;
            }
            // The one kind that leads to settings instead of the upgrade screen.
            case 1: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) SettingsActivity.class));
                return;
            }
            case 2: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) UpgradeActivity.class));
                return;
            }
            case 3: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) UpgradeActivity.class));
                return;
            }
            case 4: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) UpgradeActivity.class));
                return;
            }
            case 5: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) UpgradeActivity.class));
                return;
            }
            case 6: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) UpgradeActivity.class));
                return;
            }
            case 7: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) UpgradeActivity.class));
                return;
            }
            // Catches any kind not listed, so an unknown value still opens the upgrade screen
            // instead of doing nothing.
            default: {
                int flags = MainActivity.defaultFlags;
                context.startActivity(new Intent(context, (Class<?>) UpgradeActivity.class));
                return;
            }
        }
    }
}
