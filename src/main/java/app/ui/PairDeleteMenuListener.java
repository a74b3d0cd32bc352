/*
 * Popup-menu handler for a single pair: the delete item runs the adapter's delete callback and
 * every other item runs its pair-limit callback.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.R;

public final class PairDeleteMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final PairListAdapter actions;
    public final AppPair pair;

    public PairDeleteMenuListener(PairListAdapter pairListAdapter, AppPair appPair) {
        this.actions = pairListAdapter;
        this.pair = appPair;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        (menuItem.getItemId() == R.id.action_delete_pair ? this.actions.onDeletePair : this.actions.onShowPairLimit).invoke(pair);
        // Returning true marks the click as handled whichever branch ran.
        return true;
    }
}
