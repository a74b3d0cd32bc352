/*
 * Click handler for one theme option row. It applies the option's theme unless that theme matches
 * the value captured when the listener was created.
 */
package app.ui;

import android.view.View;

import com.ralsanor.splitscreen.ColorThemeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeOptionClickListener implements View.OnClickListener {
    public final String currentValue;
    public final ColorThemeActivity activity;
    public final ThemeOption option;

    @Override
    public final void onClick(View view) {
        // The comparison uses currentValue as captured at construction, not re-read at click time.
        // Clicking the option matching that value does nothing.
        if (!Intrinsics.areEqual(option.themeId, currentValue)) {
            String themeId = option.themeId;
            activity.applyTheme(themeId);
        }
    }

    public ThemeOptionClickListener(ThemeOption themeOption, String currentValue, ColorThemeActivity colorThemeActivity) {
        this.option = themeOption;
        this.currentValue = currentValue;
        this.activity = colorThemeActivity;
    }
}
