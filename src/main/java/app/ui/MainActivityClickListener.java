/*
 * Routes clicks from the main screen's controls by the integer action fixed at construction, so
 * one listener class serves several buttons. Each branch checks limits or state through
 * PairStorage or AppLog. It then either starts another activity or asks the MainActivity
 * to show a dialog or prompt.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsanor.splitscreen.DemoTrampolineActivity;
import com.ralsanor.splitscreen.HelpActivity;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.PairCreateActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;

import app.util.AppLog;

/**
 * Both fields are set once in the constructor. The action code picks the branch in onClick, and
 * any code outside 0 to 3 behaves like 3.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View it) {
        switch (action) {
            case 0:
                // At the pair limit the user gets the activity's confirm dialog instead of the
                // creation screen.
                if (!PairStorage.INSTANCE.canAddMorePairs(activity)) {
                    activity.showConfirmDialog();
                } else {
                    activity.startActivity(new Intent(activity, PairCreateActivity.class));
                }
                return;

            case 1:
                // Older Android versions need the service enabled before the demo can run.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2 && !AppLog.isAccessibilityEnabled(activity)) {
                    activity.showAccessibilityDialog();
                    return;
                }
                // On version 32 and above, or once the service is enabled, the demo trampoline
                // starts directly.
                activity.startActivity(new Intent(activity, DemoTrampolineActivity.class));
                return;

            case 2:
                PairStorage storage = PairStorage.INSTANCE;
                // Only pro users get a popup anchored to the floating action button; everyone else
                // follows the same limit check as action 0.
                if (storage.isPro(activity)) {
                    FloatingActionButton fab = activity.binding.fab;
                    PopupMenu popup = new PopupMenu(activity, fab);
                    popup.getMenuInflater().inflate(R.menu.menu_fab, popup.getMenu());

                    MenuItem createPairItem = popup.getMenu().findItem(R.id.action_create_pair);
                    // An entry the user cannot use yet stays in the menu with a lock mark appended
                    // to its title. Taps on it still go to PairMenuListener2.
                    if (!storage.canAddMorePairs(activity)) {
                        createPairItem.setTitle(activity.getString(R.string.create_pair) + " 🔏");
                    }
                    MenuItem createFolderItem = popup.getMenu().findItem(R.id.action_create_folder);
                    if (!storage.canUseFolders(activity)) {
                        createFolderItem.setTitle(activity.getString(R.string.create_folder) + " 🔏");
                    }

                    popup.setOnMenuItemClickListener(new PairMenuListener2(activity));
                    popup.show();
                } else if (!storage.canAddMorePairs(activity)) {
                    activity.showConfirmDialog();
                } else {
                    activity.startActivity(new Intent(activity, PairCreateActivity.class));
                }
                return;

            case 3:
                Intent intent = new Intent(activity, HelpActivity.class);
                // The help screen always opens with this boolean extra set; action 3 and any
                // unknown action open it the same way.
                intent.putExtra("scroll_to_may_not_work", true);
                activity.startActivity(intent);
                return;

            default:
                Intent intent2 = new Intent(activity, HelpActivity.class);
                intent2.putExtra("scroll_to_may_not_work", true);
                activity.startActivity(intent2);
        }
    }
}
