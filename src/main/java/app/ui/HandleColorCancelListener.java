/*
 * Saves the color fixed at construction when the dialog is cancelled, so backing out still stores
 * a handle color, then refreshes the settings panel.
 */
package app.ui;

import android.content.DialogInterface;

public final class HandleColorCancelListener implements DialogInterface.OnCancelListener {
    public final SettingsPanel settingsHolder;
    public final int color;

    public HandleColorCancelListener(SettingsPanel settingsHolder, int color) {
        this.settingsHolder = settingsHolder;
        this.color = color;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        settingsHolder.getPrefs().edit().putInt("handle_color", color).apply();
        settingsHolder.refresh();
    }
}
