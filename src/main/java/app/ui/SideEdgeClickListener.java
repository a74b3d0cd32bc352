/*
 * Click handler for SideEdgeSettingsActivity whose action is fixed by the position given at
 * construction: position 0 opens MainActivity and then closes the settings screen, and any other
 * position only closes it.
 */
package app.ui;

import android.view.View;

import com.ralsanor.splitscreen.SideEdgeSettingsActivity;

public final class SideEdgeClickListener implements View.OnClickListener {
    public final int position;
    public final SideEdgeSettingsActivity activity;

    public SideEdgeClickListener(SideEdgeSettingsActivity sideEdgeSettingsActivity, int i) {
        this.position = i;
        this.activity = sideEdgeSettingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        int i = this.position;
        SideEdgeSettingsActivity sideEdgeSettingsActivity = this.activity;
        switch (i) {
            case 0:
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. MainActivity is started before
                // finish() runs, so the new screen is already requested when this one goes away.
                sideEdgeSettingsActivity.startActivity(new android.content.Intent(sideEdgeSettingsActivity, (Class<?>) com.ralsanor.splitscreen.MainActivity.class).addFlags(268435456));
                sideEdgeSettingsActivity.finish();
                break;
            default:
                sideEdgeSettingsActivity.finish();
                break;
        }
    }
}
