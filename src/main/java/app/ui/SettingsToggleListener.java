/*
 * Switch handler shared by two settings toggles, chosen by mode. Mode 0 turns the side edge
 * feature on or off, and any other mode only stores the checked state as the reverse_order
 * setting.
 */
package app.ui;

import android.content.Intent;
import android.widget.CompoundButton;

import com.ralsanor.splitscreen.EdgeTabService;
import com.ralsanor.splitscreen.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SettingsActivity settings;

    public SettingsToggleListener(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.settings = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The mode is fixed when the listener is created; 0 selects the side-edge branch and every
        // other value the reverse-order branch.
        SettingsActivity settingsActivity = this.settings;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                if (isChecked) {
                    settingsActivity.sideEdgeEnabling = true;
                    settingsActivity.enableSideEdgeIfReady();
                } else {
                    settingsActivity.sideEdgeEnabling = false;
                    // On disable, the stored flag is written before the service is stopped and the
                    // notifier is told, so a restart reads the off state.
                    settingsActivity.getSharedPreferences("sideedge_prefs", 0).edit().putBoolean("enabled", false).apply();
                    settingsActivity.stopService(new Intent(settingsActivity, EdgeTabService.class));
                    ShadeNotifier.notifyInBackground(settingsActivity, null);
                }
                // Runs after both branches so the screen reflects the new state.
                settingsActivity.refreshSideEdgeSwitch();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                Intrinsics.checkNotNullParameter(settingsActivity, "context");
                // Written with apply, so the change is stored asynchronously and the method
                // returns at once.
                settingsActivity.getSharedPreferences("settings", 0).edit().putBoolean("reverse_order", isChecked).apply();
                return;
            }
        }
    }
}
