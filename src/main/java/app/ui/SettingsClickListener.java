/*
 * One click handler shared by the settings screen's rows, with kind choosing the behaviour. It
 * closes the screen, opens pickers for theme and language, launches the colour-theme and upgrade
 * screens, starts document-based export and import for pro users, opens a store listing, offers
 * export, import and reset for the manage-data row, shows the about box, flips the reverse-order
 * switch, or by default explains the overlay permission. Export and import hand their intents to
 * the activity's launchers, so the results come back through the activity and not through this
 * class.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.ralsanor.splitscreen.ColorThemeActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.SettingsActivity;
import com.ralsanor.splitscreen.UpgradeActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int kind;

    public SettingsClickListener(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        // Kinds 0 through 10 are mapped explicitly; every other value falls into the
        // overlay-permission dialog.
        switch (kind) {
            case 0: {
                settingsActivity.finish();
                return;
            }
            case 1: {
                SharedPreferences sharedPreferences = settingsActivity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // Stored values index the options in the order light, dark, system, so the
                // fallback of 2 preselects the system theme.
                int checked = sharedPreferences.getInt("theme", 2);
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity).setTitle(R.string.theme).setSingleChoiceItems(new String[]{settingsActivity.getString(R.string.theme_light), settingsActivity.getString(R.string.theme_dark), settingsActivity.getString(R.string.theme_system)}, checked, new DialogActionListener(6, sharedPreferences, settingsActivity)).setNegativeButton(R.string.cancel, null);
                Intrinsics.checkNotNullExpressionValue(builder, "setNegativeButton(...)");
                DialogUtils.showDialog(builder);
                return;
            }
            case 2: {
                settingsActivity.startActivity(new Intent(settingsActivity, ColorThemeActivity.class));
                return;
            }
            case 3: {
                settingsActivity.getClass();
                LocaleListCompat applicationLocales = AppCompatDelegate.getApplicationLocales();
                Intrinsics.checkNotNullExpressionValue(applicationLocales, "getApplicationLocales(...)");
                // When no application locale is set, the empty string is used as the current tag.
                String currentTags = applicationLocales.isEmpty() ? "" : applicationLocales.toLanguageTags();
                Intrinsics.checkNotNullExpressionValue(currentTags, "toLanguageTags(...)");
                String[] allTags = SettingsActivity.languageTags;
                int index = -1;
                // Scans the first 17 tags, ignoring case, and stops at the first match, so both
                // arrays must hold at least 17 entries.
                for (int position = 0; position < 17; position++) {
                    if (StringsKt.equals(allTags[position], currentTags, true)) {
                        index = position;
                        break;
                    }
                }
                // No match preselects entry 0, which is relabelled below as the system-language
                // option.
                int selected = index >= 0 ? index : 0;
                // Works on a copy, so relabelling entry 0 never changes the shared languageNames
                // array.
                Object[] copy = Arrays.copyOf(SettingsActivity.languageNames, 17);
                Intrinsics.checkNotNullExpressionValue(copy, "copyOf(...)");
                String[] names = (String[]) copy;
                String systemLabel = settingsActivity.getString(R.string.language_system);
                Intrinsics.checkNotNullExpressionValue(systemLabel, "getString(...)");
                names[0] = systemLabel;
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity).setTitle(R.string.language).setSingleChoiceItems(names, selected, new LanguageClickListener()).setNegativeButton(R.string.cancel, null);
                Intrinsics.checkNotNullExpressionValue(builder, "setNegativeButton(...)");
                DialogUtils.showDialog(builder);
                return;
            }
            case 4: {
                String[] tags = SettingsActivity.languageTags;
                // Both export and import check pro status first and show the pro-required prompt
                // instead of starting the picker.
                if (!PairStorage.INSTANCE.isPro(settingsActivity)) {
                    settingsActivity.showProRequired();
                    return;
                }
                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("application/json");
                // Only the suggested file name; the user can change it in the system picker.
                intent.putExtra("android.intent.extra.TITLE", "split_screen_backup.json");
                settingsActivity.exportLauncher.launch(intent);
                return;
            }
            case 5: {
                String[] tags = SettingsActivity.languageTags;
                if (!PairStorage.INSTANCE.isPro(settingsActivity)) {
                    settingsActivity.showProRequired();
                    return;
                }
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("application/json");
                settingsActivity.importLauncher.launch(intent);
                return;
            }
            case 6: {
                String[] tags = SettingsActivity.languageTags;
                settingsActivity.getClass();
                settingsActivity.startActivity(new Intent(settingsActivity, UpgradeActivity.class));
                return;
            }
            case 7: {
                String[] tags = SettingsActivity.languageTags;
                settingsActivity.getClass();
                // The referrer query is URL-encoded once and reused for both the store-app and the
                // web fallback URI.
                String referrer = Uri.encode("utm_source=splitscreen&utm_medium=settings");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.companionapp&referrer=" + referrer));
                try {
                    settingsActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    settingsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.companionapp&referrer=" + referrer)));
                    return;
                }
            }
            case 8: {
                // Manage data: export, import, or reset after a warning.
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity).setTitle(R.string.settings_manage_data).setItems(new CharSequence[]{settingsActivity.getString(R.string.settings_export), settingsActivity.getString(R.string.settings_import), settingsActivity.getString(R.string.settings_reset_data)}, (dialog, which) -> {
                    if (which == 2) {
                        settingsActivity.showConfirmDialog();
                    } else {
                        new SettingsClickListener(settingsActivity, which == 0 ? 4 : 5).onClick(view);
                    }
                }).setNegativeButton(R.string.cancel, null);
                DialogUtils.showDialog(builder);
                return;
            }
            case 9: {
                String version;
                try {
                    version = settingsActivity.getPackageManager().getPackageInfo(settingsActivity.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    version = "";
                }
                DialogUtils.showDialog(new AlertDialog.Builder(settingsActivity).setTitle(R.string.app_name).setMessage(settingsActivity.getString(R.string.settings_about_message, version)).setPositiveButton(R.string.ok, null));
                return;
            }
            case 10:
                // Tapping the row flips its switch, whose listener stores the setting.
                settingsActivity.binding.reverseOrderSwitch.toggle();
                return;
            default: {
                settingsActivity.getClass();
                // The positive button opens the system settings through
                // SettingsDialogClickListener, and cancel only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity).setTitle(R.string.sideedge_offer_title).setMessage(R.string.overlay_perm_message).setPositiveButton(R.string.sideedge_open_settings, new SettingsDialogClickListener(settingsActivity, 1)).setNegativeButton(R.string.cancel, null);
                Intrinsics.checkNotNullExpressionValue(builder, "setNegativeButton(...)");
                DialogUtils.showDialog(builder);
                return;
            }
        }
    }
}
