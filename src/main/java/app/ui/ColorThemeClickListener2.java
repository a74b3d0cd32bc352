/*
 * Handles clicks on a color theme entry, using the theme name passed in as packageName, with the
 * branch chosen by the action code. The branches open the color picker, select the theme, or save
 * the color being edited. Saving stores the color in ThemeStore, updates the shared ThemedActivity
 * accent, then hides the editor and rebuilds the list.
 */
package app.ui;

import android.view.View;

import com.ralsanor.splitscreen.ColorThemeActivity;

import java.util.Arrays;

import app.scheduler.ColorContrast;

public final class ColorThemeClickListener2 implements View.OnClickListener {
    public final int action;
    public final ColorThemeActivity activity;
    public final String packageName;

    public ColorThemeClickListener2(ColorThemeActivity colorThemeActivity, String str, int i) {
        this.action = i;
        this.activity = colorThemeActivity;
        this.packageName = str;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        String str = this.packageName;
        final ColorThemeActivity colorThemeActivity = this.activity;
        switch (i) {
            case 0:
                colorThemeActivity.showColorPicker(str, null);
                return;
            case 1:
                ThemeStore.setColorTheme(colorThemeActivity, str);
                colorThemeActivity.refreshAll();
                // The activity is recreated only after the choice is stored, so it is rebuilt with
                // the new theme.
                colorThemeActivity.recreate();
                return;
            default:
                // The mask drops the alpha byte so exactly six hex digits are written; for
                // example, 0xFF3366CC becomes "#3366CC".
                String hexColor = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(colorThemeActivity.selectedColor & 16777215)}, 1));
                ThemeStore.setCustomColor(colorThemeActivity, str, hexColor);
                ThemeStore.setColorTheme(colorThemeActivity, str);
                // In dark mode the live accent goes through ColorContrast.contrastFor, while
                // the stored hex keeps the color exactly as picked.
                int accentToUse = colorThemeActivity.isDarkMode() ? ColorContrast.contrastFor(colorThemeActivity.selectedColor) : colorThemeActivity.selectedColor;
                colorThemeActivity.setAppliedTheme(str);
                colorThemeActivity.setAppliedCustomHex(hexColor);
                ThemedActivity.accentColor = accentToUse;
                colorThemeActivity.applyCustomColor();
                // 8 is GONE and 0 is VISIBLE, so the editor is hidden and the theme list is shown
                // again before it is repopulated.
                colorThemeActivity.binding.pickerArea.setVisibility(8);
                colorThemeActivity.binding.scrollView.setVisibility(0);
                colorThemeActivity.populateThemes();
                colorThemeActivity.refreshAll();
                return;
        }
    }
}
