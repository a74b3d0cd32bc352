/*
 * One click listener for two targets, chosen by actionIndex. Index 0 steps a PairCreateActivity's
 * launch delay by value; any other index saves value as the handle color on a SettingsPanel. The
 * target is cast to the type its index expects, so a mismatched target throws ClassCastException.
 */
package app.ui;

import android.view.View;

import com.ralsanor.splitscreen.PairCreateActivity;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final Object target;
    public final int value;

    public MultiActionClickListener(Object target, int value, int actionIndex) {
        this.actionIndex = actionIndex;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        switch (actionIndex) {
            case 0:
                PairCreateActivity activity = (PairCreateActivity) target;
                
                int newDelay = activity.launchDelayMs + value;
                // The delay is clamped at zero: 100 stepped by -250 becomes 0, not -150.
                activity.launchDelayMs = newDelay < 0 ? 0 : newDelay;
                activity.updateDelayText();
                return;
            default:
                SettingsPanel settings = (SettingsPanel) target;
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so refresh already sees the new value.
                settings.getPrefs().edit().putInt("handle_color", value).apply();
                settings.refresh();
                settings.updateColorSelection(value);
        }
    }
}
