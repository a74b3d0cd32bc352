/*
 * Saves the color fixed at construction when its dialog choice is tapped, then refreshes the
 * settings panel; which button or item was pressed is ignored.
 */
package app.ui;

import android.content.DialogInterface;

public final class HandleColorClickListener implements DialogInterface.OnClickListener {
    public final SettingsPanel settingsHolder;
    public final int color;

    public HandleColorClickListener(SettingsPanel settingsHolder, int color) {
        this.settingsHolder = settingsHolder;
        this.color = color;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingsHolder.getPrefs().edit().putInt("handle_color", color).apply();
        settingsHolder.refresh();
    }
}
