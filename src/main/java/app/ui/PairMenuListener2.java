/*
 * Handles clicks on two popup-menu items. "Create pair" opens PairCreateActivity, or shows a
 * confirm dialog when PairStorage reports that no more pairs can be added. "Create folder" shows a
 * subscribe dialog when folders are not allowed; otherwise it shows a dialog with a single text
 * field for the folder name. The return value tells PopupMenu whether the click was consumed.
 */
package app.ui;

import android.content.Intent;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.PairCreateActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the "new pair" and "new folder" menu items.
 */
public final class PairMenuListener2 implements PopupMenu.OnMenuItemClickListener {

    public final MainActivity activity;

    public PairMenuListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        // The pair branch always returns true, whether it opened the creation screen or the limit
        // dialog.
        if (itemId == R.id.action_create_pair) {
            MainActivity ctx = activity;
            if (!PairStorage.INSTANCE.canAddMorePairs(ctx)) {
                ctx.showConfirmDialog();
            } else {
                ctx.startActivity(new Intent(ctx, PairCreateActivity.class));
            }
            return true;
        }

        // Any item other than the two known ids returns false, so the click is left unconsumed.
        if (itemId != R.id.action_create_folder) {
            return false;
        }

        activity.getClass();
        // When folders are not allowed, the subscribe dialog replaces the name dialog and the
        // click still counts as handled.
        if (!PairStorage.INSTANCE.canUseFolders(activity)) {
            activity.showSubscribeDialog();
            return true;
        }

        // Text input for the folder name, padded 16dp on top and 32dp on the sides
        FrameLayout frame = new FrameLayout(activity);
        EditText input = new EditText(activity);
        input.setHint(activity.getString(R.string.folder_name_hint));
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // The int cast truncates the pixel value. For example, density 2.75 gives 44 px top
        // padding and 88 px on each side.
        int dp16 = (int)(16 * activity.getResources().getDisplayMetrics().density);
        frame.setPadding(dp16 * 2, dp16, dp16 * 2, 0);
        frame.addView(input);

        // The listener receives the EditText itself rather than its current text, so whatever the
        // user has typed is available when the positive button fires. Cancel has no listener and
        // only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.folder_title_new_folder)
                .setView(frame)
                .setPositiveButton(R.string.folder_btn_positive, new DialogActionListener(5, input, activity))
                .setNegativeButton(R.string.dialog_cancel_btn, null);
        Intrinsics.checkNotNullExpressionValue(builder, "setNegativeButton(...)");
        DialogUtils.showDialog(builder);
        return true;
    }

}
