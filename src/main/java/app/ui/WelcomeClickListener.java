/*
 * Handles the welcome screen's buttons. Code 0 starts the demo and any other code skips straight
 * to MainActivity. Both mark "demo_seen" in the "settings" preferences and finish the welcome
 * screen, so back does not return to it.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.ralsanor.splitscreen.DemoTrampolineActivity;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.SplitScreenService;
import com.ralsanor.splitscreen.WelcomeActivity;

import app.util.AppLog;

public final class WelcomeClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Below API 32, when the accessibility service is off, the user is prompted to
                // enable the service instead. In that case nothing is saved and no
                // activity is started.
                if (Build.VERSION.SDK_INT < 32) {
                    SplitScreenService service = SplitScreenService.instance;
                    if (!AppLog.isAccessibilityEnabled(activity)) {
                        activity.showAccessibilityDialog();
                        break;
                    }
                }
                SharedPreferences prefs2 = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // apply() writes asynchronously. In-process reads of these preferences already see
                // the flag when the next activity starts.
                prefs2.edit().putBoolean("demo_seen", true).apply();
                Intent intent2 = new Intent(activity, DemoTrampolineActivity.class);
                activity.startActivity(intent2);
                activity.finish();
                break;
            default:
                SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                prefs.edit().putBoolean("demo_seen", true).apply();
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }

    public WelcomeClickListener(WelcomeActivity welcomeActivity, int action) {
        this.action = action;
        this.activity = welcomeActivity;
    }
}
