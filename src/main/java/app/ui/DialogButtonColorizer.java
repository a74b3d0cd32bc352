/*
 * Recolors an AlertDialog's buttons with icon_color once the dialog is shown. It waits for onShow
 * because AlertDialog's getButton returns null before the dialog has been shown. Variation 0 tints
 * the positive, negative and neutral buttons; any other value tints only the negative one.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ralsanor.splitscreen.R;

/** Tints the dialog buttons when the dialog is shown. */
public final class DialogButtonColorizer implements DialogInterface.OnShowListener {

    public final int variation;
    /**
     * The stored dialog is the one tinted, not the onShow argument. Callers should register this
     * listener on the same dialog they pass in.
     */
    public final AlertDialog dialog;

    /** The variation selects whether all buttons or only the negative one are tinted. */
    public DialogButtonColorizer(AlertDialog dialog, int variation) {
        this.variation = variation;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (variation) {
            case 0:
                // The color is resolved once and reused for all three buttons.
                int iconColor = ContextCompat.getColor(this.dialog.getContext(), R.color.icon_color);
                Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // getButton returns null for a button the dialog does not define, so each one is
                // checked separately.
                if (positiveButton != null) {
                    positiveButton.setTextColor(iconColor);
                }
                Button negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setTextColor(iconColor);
                }
                Button neutralButton = this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutralButton != null) {
                    neutralButton.setTextColor(iconColor);
                }
                break;
            default:
                Button onlyNegativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (onlyNegativeButton != null) {
                    onlyNegativeButton.setTextColor(ContextCompat.getColor(this.dialog.getContext(), R.color.icon_color));
                }
                break;
        }
    }
}
