/*
 * Handles the help screen's two buttons: one closes the screen, the other opens the split-screen
 * demo behind a permission check, disabling the tapped view first.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ralsanor.splitscreen.DemoTrampolineActivity;
import com.ralsanor.splitscreen.HelpActivity;

// mode 0 closes the help screen; any other mode opens the demo.
public final class HelpButtonClickListener implements View.OnClickListener {
    public final HelpActivity helpActivity;
    public final int mode;

    public HelpButtonClickListener(HelpActivity helpActivity, int mode) {
        this.helpActivity = helpActivity;
        this.mode = mode;
    }

    @Override public void onClick(View v) {
        switch (mode) {
            case 0:
                helpActivity.finish();
                return;
            default:
                // Disabling the view before anything else keeps further taps from reaching
                // openPlaysheet while it stays disabled; a task is posted on the view to run 1500
                // ms later.
                v.setEnabled(false);
                v.postDelayed(new com.google.android.material.bottomappbar.a_2(v, 2), 1500L);
                openPlaysheet(helpActivity, v);
                return;
        }
    }

    private static void openPlaysheet(HelpActivity activity, View v) {
        // Below API 32 the demo is only started once the check passes; otherwise ask for permission.
        if (Build.VERSION.SDK_INT < 32) {
            if (!s0.a_2.q(activity)) {
                activity.requestSplitPermission();
                return;
            }
        }
        // On API 32 and above, or once the check passes, the demo's trampoline activity is started
        // directly.
        Intent i = new Intent(activity, DemoTrampolineActivity.class);
        activity.startActivity(i);
    }
}
