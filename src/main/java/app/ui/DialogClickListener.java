/*
 * One click listener serves three dialogs, with kind choosing the action. Kind 0 starts the intent
 * PackageChecker builds for a ThemedActivity. Kind 1 opens UpgradeActivity from a
 * ColorThemeActivity. Any other kind treats target as language tags and applies them as app
 * locales. target must have the type its kind expects, or the cast throws ClassCastException.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.ralsanor.splitscreen.ColorThemeActivity;
import com.ralsanor.splitscreen.UpgradeActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Chooses the branch in onClick; any value other than 0 or 1 takes the locale branch.
     */
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ThemedActivity activity = (ThemedActivity) target;
                activity.startActivity(PackageChecker.buildIntent(activity));
                break;
            case 1:
                ColorThemeActivity colorActivity = (ColorThemeActivity) target;
                colorActivity.startActivity(
                        new Intent(colorActivity, UpgradeActivity.class)
                );
                break;
            default:
                String tags = (String) target;
                // forLanguageTags reads a comma-separated list such as "en,fr" and sets it as the
                // per-app locale list.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tags));
                break;
        }
    }
}
