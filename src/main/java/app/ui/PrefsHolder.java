/*
 * Wraps one SharedPreferences instance so AgeSignalsState can hold it as a single field.
 */
package app.ui;

import android.content.SharedPreferences;

public final class PrefsHolder {
    public final SharedPreferences prefs;

    public PrefsHolder(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }
}
