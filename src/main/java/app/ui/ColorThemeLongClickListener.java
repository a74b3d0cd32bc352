/*
 * Long-pressing a custom theme card opens a confirmation dialog whose message includes the card's
 * display number. Only OK acts: it hands the theme label to a DialogActionListener of kind 1,
 * while Cancel just closes the dialog.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ralsanor.splitscreen.ColorThemeActivity;
import com.ralsanor.splitscreen.R;

// Long-press a custom theme card to delete it after confirmation.
public final class ColorThemeLongClickListener implements View.OnLongClickListener {
    public final ColorThemeActivity activity;
    /**
     * Identifies the theme to the OK handler; displayNumber is only shown to the user.
     */
    public final String label;
    public final int displayNumber;

    public ColorThemeLongClickListener(ColorThemeActivity colorThemeActivity, String str, int i) {
        this.activity = colorThemeActivity;
        this.label = str;
        this.displayNumber = i;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        ColorThemeActivity colorThemeActivity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(colorThemeActivity).setTitle(R.string.delete_custom_theme)
                .setMessage(colorThemeActivity.getString(R.string.delete_custom_theme_confirm, Integer.valueOf(this.displayNumber)))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogActionListener(1, colorThemeActivity, this.label));
        DialogUtils.showDialog(builder);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
