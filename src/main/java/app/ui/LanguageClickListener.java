/*
 * Item listener of the settings language picker: the tapped position indexes
 * SettingsActivity.languageTags, and that tag becomes the app locale. Position 0 holds the empty
 * tag, which clears the app locales so the system language applies.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.ralsanor.splitscreen.SettingsActivity;

public final class LanguageClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(SettingsActivity.languageTags[which]));
    }
}
