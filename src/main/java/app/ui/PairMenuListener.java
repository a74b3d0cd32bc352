/*
 * Popup-menu handler for a pair in the main list, mapping the chosen item to an action. Edit runs
 * the adapter's folder callback and delete its delete callback. Pin to home creates a shortcut
 * directly for pro users and otherwise shows an upgrade dialog. Any other item is left unhandled.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PairMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final PairListAdapter actions;
    public final MainActivity activity;
    public final boolean isPro;
    public final AppPair pair;

    public PairMenuListener(PairListAdapter pairListAdapter, AppPair appPair, boolean isPro, MainActivity mainActivity) {
        this.actions = pairListAdapter;
        this.pair = appPair;
        this.isPro = isPro;
        this.activity = mainActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Function1 action;
        int itemId = menuItem.getItemId();
        AppPair appPair = this.pair;
        if (itemId == R.id.action_edit_pair) {
            // The edit entry runs onEditPair.
            action = this.actions.onEditPair;
        } else if (itemId == R.id.action_pin_to_home) {
            // isPro is captured when the listener is created, so a purchase made while the menu is
            // open is not seen until it is rebuilt.
            if (this.isPro) {
                ShortcutHelper.createShortcut(this.activity, appPair);
                return true;
            }
            MainActivity mainActivity = this.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setTitle(R.string.shortcut_pro_required_title);
            String message = mainActivity.getString(R.string.pro_upsell_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            // The dialog body comes from the activity's buildMessageLayout, and the positive
            // button opens the upgrade flow.
            AlertDialog.Builder negativeButton = builder.setView(mainActivity.buildMessageLayout(message, null)).setPositiveButton(R.string.upgrade, new UpgradeDialogClickListener(mainActivity, 8)).setNegativeButton(R.string.cancel, null);
            Intrinsics.checkNotNullExpressionValue(negativeButton, "setNegativeButton(...)");
            DialogUtils.showDialog(negativeButton);
            // The upsell path returns here and never reaches the shared action call below.
            return true;
        } else if (itemId == R.id.action_delete_pair) {
            action = this.actions.onDeletePair;
        } else {
            // Returning false leaves unknown items unhandled, so other menu handling can still
            // process them.
            return false;
        }
        // Reached only from the edit and delete branches, which both set action.
        action.invoke(appPair);
        return true;
    }

}
