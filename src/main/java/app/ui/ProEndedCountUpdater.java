/*
 * Refreshes a pick-count label and a button each time it is invoked. It reads the selection set it
 * was built with, so the caller can rerun it after every change to that set.
 */
package app.ui;

import android.widget.Button;
import android.widget.TextView;

import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;

import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProEndedCountUpdater implements Function0 {
    public final TextView label;
    public final MainActivity activity;
    public final LinkedHashSet selected;
    public final int pickCount;
    public final Button button;

    @Override
    public final Object invoke() {
        int defaultFlags = MainActivity.defaultFlags;
        // The text is filled with the current selection size and the fixed pickCount, for example
        // 2 picked out of 3.
        String pickCountText = activity.getString(
                R.string.pro_ended_pick_count, selected.size(), pickCount);
        label.setText(pickCountText);
        // An empty selection disables the button, so it cannot be pressed until at least one item
        // is chosen.
        boolean enable = !selected.isEmpty();
        button.setEnabled(enable);
        return Unit.INSTANCE;
    }

    public ProEndedCountUpdater(TextView textView, MainActivity activity, LinkedHashSet selected, int pickCount, Button button) {
        this.label = textView;
        this.activity = activity;
        this.selected = selected;
        this.pickCount = pickCount;
        this.button = button;
    }
}
