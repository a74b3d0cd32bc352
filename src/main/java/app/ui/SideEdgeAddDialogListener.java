/*
 * Dialog button listener that opens the add picker on SideEdgeAddActivity with the boolean
 * captured at construction, whichever button index is reported.
 */
package app.ui;

import android.content.DialogInterface;

import com.ralsanor.splitscreen.SideEdgeAddActivity;

public final class SideEdgeAddDialogListener implements DialogInterface.OnClickListener {
    public final SideEdgeAddActivity activity;
    public final boolean enabled;

    public SideEdgeAddDialogListener(SideEdgeAddActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.openAddPicker(this.enabled);
    }
}
