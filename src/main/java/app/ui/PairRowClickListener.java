/*
 * Handles a tap on a pair row: a locked row asks for the limit dialog through the pair-limit
 * callback, any other row runs the pair action, which launches it.
 */
package app.ui;

import android.view.View;

import com.ralsanor.splitscreen.AppPair;

public final class PairRowClickListener implements View.OnClickListener {
    public final boolean locked;
    public final PairListAdapter actions;
    public final AppPair pair;

    public PairRowClickListener(boolean locked, PairListAdapter actions, AppPair pair) {
        this.locked = locked;
        this.actions = actions;
        this.pair = pair;
    }

    @Override
    public void onClick(View view) {
        (locked ? actions.onShowPairLimit : actions.onLaunchPair).invoke(pair);
    }
}
