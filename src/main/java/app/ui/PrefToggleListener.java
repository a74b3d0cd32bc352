/*
 * Receives a Boolean from a settings switch, writes it to the panel's preferences, and has the
 * panel redraw from the stored values.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Stores a settings switch ("show_label" for mode 0, otherwise "dark") and refreshes the panel.
public final class PrefToggleListener implements Function1 {
    public final SettingsPanel settingsHolder;
    public final int mode;

    public PrefToggleListener(SettingsPanel settingsHolder, int mode) {
        this.settingsHolder = settingsHolder;
        this.mode = mode;
    }

    @Override public Object invoke(Object it) {
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0:
                // apply() updates the in-memory preferences before returning, so refresh() already
                // sees the new value while the disk write is still pending; a null argument fails
                // on unboxing.
                settingsHolder.getPrefs().edit().putBoolean("show_label", (Boolean) it).apply();
                settingsHolder.refresh();
                return unit;
            default:
                settingsHolder.getPrefs().edit().putBoolean("dark", (Boolean) it).apply();
                settingsHolder.refresh();
                return unit;
        }
    }
}
