/*
 * Handles a tap on the "not installed" label of a pair row by offering the store page of the
 * missing app; which selects the first (0) or the second (1) app of the pair.
 */
package app.ui;

import android.view.View;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.MainActivity;

public final class NotInstalledClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AppPair pair;
    public final int which;

    public NotInstalledClickListener(MainActivity activity, AppPair pair, int which) {
        this.activity = activity;
        this.pair = pair;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        if (which == 0) {
            activity.showNotInstalledDialog(pair.getFirstLabel(), pair.getFirstPackage());
        } else {
            activity.showNotInstalledDialog(pair.getSecondLabel(), pair.getSecondPackage());
        }
    }
}
