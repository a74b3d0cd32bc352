/*
 * Each instance stores a kind, a target activity and a flag, and onClick casts the target to the
 * activity that kind expects, so a mismatched pair throws ClassCastException on click. Kind 0
 * applies the rainbow theme on ColorThemeActivity when the flag is false. Kind 1 opens system
 * settings from HelpActivity. Any other kind opens either the pro dialog or UpgradeActivity from
 * MainActivity.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ralsanor.splitscreen.ColorThemeActivity;
import com.ralsanor.splitscreen.HelpActivity;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.UpgradeActivity;

// Click handler shared by the theme, help and main screens; kind selects the action.
public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final ThemedActivity target;
    public final boolean flag;

    /**
     * Fixes kind 1, so the flag picks which settings screen HelpActivity opens.
     */
    public ActionClickListener2(HelpActivity helpActivity, boolean flag) {
        this.kind = 1;
        this.target = helpActivity;
        this.flag = flag;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ColorThemeActivity colorThemeActivity = (ColorThemeActivity) this.target;
                // With the flag true, the click does nothing.
                if (!this.flag) {
                    colorThemeActivity.applyTheme("rainbow");
                    break;
                }
                break;
            case 1:
                HelpActivity helpActivity = (HelpActivity) this.target;
                helpActivity.getClass();
                // Flag true asks for the developer options screen, false for the device info
                // screen.
                Intent intent = this.flag ? new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS) : new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                try {
                    helpActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If that screen is missing, the general settings screen is tried; if that is
                    // missing too, the click is ignored.
                    try {
                        helpActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (ActivityNotFoundException unused) {
                    }
                }
                break;
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                // Flag true shows the dialog through showProDialog; false starts UpgradeActivity
                // directly.
                if (this.flag) {
                    MainActivity.showProDialog(mainActivity, false, false);
                    break;
                } else {
                    mainActivity.startActivity(new Intent(mainActivity, (Class<?>) UpgradeActivity.class));
                    break;
                }
        }
    }

    /**
     * General form: the caller chooses the kind and must pass the matching activity type.
     */
    public ActionClickListener2(boolean z, ThemedActivity themedActivity, int i) {
        this.kind = i;
        this.flag = z;
        this.target = themedActivity;
    }
}
