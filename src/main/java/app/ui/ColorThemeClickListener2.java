/*
 * Handles clicks on a color theme entry, using the theme name it was given, with the
 * branch chosen by the action code. The branches open the color picker, select the theme, or save
 * the color being edited. Saving stores the color in ThemeStore, updates the shared ThemedActivity
 * accent, then hides the editor and rebuilds the list.
 */
package app.ui;

import android.view.View;

import com.ralsanor.splitscreen.ColorThemeActivity;

import app.scheduler.ColorContrast;

public final class ColorThemeClickListener2 implements View.OnClickListener {
    public final int action;
    public final ColorThemeActivity activity;
    public final String themeName;

    public ColorThemeClickListener2(ColorThemeActivity colorThemeActivity, String themeName, int action) {
        this.action = action;
        this.activity = colorThemeActivity;
        this.themeName = themeName;
    }

    @Override
    public final void onClick(View view) {
        final ColorThemeActivity colorThemeActivity = this.activity;
        switch (action) {
            case 0:
                colorThemeActivity.showColorPicker(themeName, null);
                return;
            case 1:
                ThemeStore.setColorTheme(colorThemeActivity, themeName);
                colorThemeActivity.refreshAll();
                // The activity is recreated only after the choice is stored, so it is rebuilt with
                // the new theme.
                colorThemeActivity.recreate();
                return;
            default:
                // The mask drops the alpha byte so exactly six hex digits are written; for
                // example, 0xFF3366CC becomes "#3366CC".
                String hexColor = String.format("#%06X", colorThemeActivity.selectedColor & 16777215);
                ThemeStore.setCustomColor(colorThemeActivity, themeName, hexColor);
                ThemeStore.setColorTheme(colorThemeActivity, themeName);
                // In dark mode the live accent goes through ColorContrast.contrastFor, while
                // the stored hex keeps the color exactly as picked.
                int accentToUse = colorThemeActivity.isDarkMode() ? ColorContrast.contrastFor(colorThemeActivity.selectedColor) : colorThemeActivity.selectedColor;
                colorThemeActivity.setAppliedTheme(themeName);
                colorThemeActivity.setAppliedCustomHex(hexColor);
                ThemedActivity.accentColor = accentToUse;
                colorThemeActivity.applyCustomColor();
                // 8 is GONE and 0 is VISIBLE, so the editor is hidden and the theme list is shown
                // again before it is repopulated.
                colorThemeActivity.binding.pickerArea.setVisibility(View.GONE);
                colorThemeActivity.binding.scrollView.setVisibility(View.VISIBLE);
                colorThemeActivity.populateThemes();
                colorThemeActivity.refreshAll();
                return;
        }
    }
}
