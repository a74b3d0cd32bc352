/*
 * The two constructors fix mode by their parameter order, so one listener class serves both a pair
 * row's orientation button and its menu button. Both branches read the row's frozen state and
 * flag, then either ask for the pair-limit dialog through callbacks, update the stored pair through
 * PairStorage, or show the pair menu with a listener that receives the pair.
 */
package app.ui;

import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;

// mode 0 cycles the pair's orientation lock; mode 1 opens the pair's popup menu.
public final class PairItemClickListener implements View.OnClickListener {

    public final int mode;
    public final PairItem pairState;
    public final MainActivity activity;
    public final boolean flag;
    public final PairListAdapter callbacks;
    public final AppPair pair;

    /**
     * This parameter order selects mode 1, the menu button; the other constructor selects mode 0.
     */
    public PairItemClickListener(PairItem pairState, MainActivity activity, boolean flag, PairListAdapter callbacks, AppPair pair) {
        this.mode = 1;
        this.pairState = pairState;
        this.activity = activity;
        this.flag = flag;
        this.callbacks = callbacks;
        this.pair = pair;
    }

    public PairItemClickListener(PairItem pairState, PairListAdapter callbacks, AppPair pair, boolean flag, MainActivity activity) {
        this.mode = 0;
        this.pairState = pairState;
        this.callbacks = callbacks;
        this.pair = pair;
        this.flag = flag;
        this.activity = activity;
    }

    @Override public void onClick(View anchor) {
        switch (mode) {
            case 0:
                // A frozen row or a set flag turns the tap into a pair-limit request instead of an
                // orientation change.
                if (pairState.isFrozen || flag) {
                    callbacks.onShowPairLimit.invoke(pair);
                } else {
                    int newMode;
                    // Orientation modes cycle 0, 1, 2, 3 and back to 0; any other stored value
                    // resets to 0, e.g. 5 becomes 0.
                    switch (pair.getOrientationMode()) {
                        case 0: newMode = 1; break;
                        case 1: newMode = 2; break;
                        case 2: newMode = 3; break;
                        default: newMode = 0; break;
                    }
                    // Going back to mode 0 never needs the overlay permission, so it is saved at
                    // once.
                    if (newMode != 0) {
                        // A lock needs the overlay permission; ask for it before applying.
                        if (!Settings.canDrawOverlays(activity)) {
                            String pairId = pair.getId();
                            // The new mode goes to the dialog's positive action and isn't saved
                            // here; cancelling leaves the pair unchanged.
                            new AlertDialog.Builder(activity)
                                .setTitle(R.string.orientation_lock_perm_title)
                                .setMessage(R.string.orientation_lock_perm_message)
                                .setPositiveButton(R.string.sideedge_open_settings,
                                    new OverlayPermissionClickListener(activity, pairId, newMode))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                            return;
                        }
                    }
                    // The updated copy replaces the stored pair with the same id, then
                    // refreshBillingState is called on the activity.
                    PairStorage.INSTANCE.updatePair(activity, pair.getId(), pair.withOrientationMode(newMode));
                    activity.refreshBillingState();
                }
                return;

            default:
                PopupMenu popup;
                // A frozen row gets the pair menu with PairDeleteMenuListener attached instead of
                // PairMenuListener, and flag is not checked.
                if (pairState.isFrozen) {
                    popup = new PopupMenu(activity, anchor);
                    popup.getMenuInflater().inflate(R.menu.menu_pair, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PairDeleteMenuListener(callbacks, pair));
                } else {
                    // For a row that isn't frozen, a set flag skips the menu and asks for the
                    // pair-limit dialog.
                    if (flag) {
                        callbacks.onShowPairLimit.invoke(pair);
                        return;
                    }
                    popup = new PopupMenu(activity, anchor);
                    popup.getMenuInflater().inflate(R.menu.menu_pair, popup.getMenu());
                    // Pro status is read once per popup and also passed on to PairMenuListener.
                    boolean isPro = PairStorage.INSTANCE.isPro(activity);
                    MenuItem pinItem = popup.getMenu().findItem(R.id.action_pin_to_home);
                    // Without pro, the shortcut item stays in the menu and only its title gains a
                    // suffix character.
                    if (!isPro) {
                        pinItem.setTitle(activity.getString(R.string.create_shortcut) + " \uD83D\uDD0F");
                    }
                    popup.setOnMenuItemClickListener(new PairMenuListener(callbacks, pair, isPro, activity));
                }
                popup.show();
        }
    }
}
