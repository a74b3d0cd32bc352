/*
 * Handles clicks in the first-launch dialog. For kind 0, the tapped item index selects an entry of
 * SettingsActivity.languageTags, which becomes the app-wide locale; any other kind leaves the
 * locale alone. Both paths then mark first launch done, close the dialog and call
 * MainActivity.showDemoIfNeeded, in that order, so the flag is written before the demo step runs.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FirstLaunchClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 means the language list; any other value only finishes the first launch.
     */
    public final int kind;
    public final SharedPreferences preferences;
    public final MainActivity activity;

    public FirstLaunchClickListener(SharedPreferences sharedPreferences, MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.preferences = sharedPreferences;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                String languageTag = SettingsActivity.languageTags[which];
                // An empty tag maps to an empty locale list, which clears the per-app override so
                // the system language applies.
                LocaleListCompat locales = languageTag.length() == 0 ? LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.forLanguageTags(languageTag);
                Intrinsics.checkNotNull(locales);
                AppCompatDelegate.setApplicationLocales(locales);
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so any later read in this process sees true.
                this.preferences.edit().putBoolean("first_launch_done", true).apply();
                dialog.dismiss();
                this.activity.showDemoIfNeeded();
                return;
            }
            default: {
                this.preferences.edit().putBoolean("first_launch_done", true).apply();
                dialog.dismiss();
                this.activity.showDemoIfNeeded();
                return;
            }
        }
    }
}
