/*
 * One listener class serves three controls of SideEdgeAddActivity, chosen by the action code
 * passed at construction. Code 0 opens MainActivity and closes the screen, code 1 only closes it,
 * and any other value shows a help dialog.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.SideEdgeAddActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SideEdgeAddClickListener implements View.OnClickListener {
    public final SideEdgeAddActivity activity;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The flag is set before finish() so it is already in place when the activity's
                // own teardown runs.
                activity.suppressEdgeReopen = true;
                Intent intent = new Intent(activity, MainActivity.class);
                // NEW_TASK lets MainActivity start in a task of its own instead of joining the
                // finishing one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 1:
                activity.finish();
                break;
            // Every code other than 0 and 1 shows help, so an unexpected code never closes the
            // screen.
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.sideedge_help_title)
                        .setMessage(R.string.sideedge_help_body)
                        .setPositiveButton(android.R.string.ok, null);
                // The OK button has no listener, so pressing it only dismisses the dialog and the
                // activity stays open.
                Intrinsics.checkNotNullExpressionValue(builder, "setPositiveButton(...)");
                DialogUtils.showDialog(builder);
                break;
        }
    }

    public SideEdgeAddClickListener(SideEdgeAddActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
