/*
 * Reacts only to a folder item view losing focus, deferring the follow-up work for the holder and
 * item to a runnable posted on that view.
 */
package app.ui;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final FolderViewHolder host;
    public final FolderHeader handler;

    public FocusChangeListener(FolderViewHolder host, FolderHeader handler) {
        this.host = host;
        this.handler = handler;
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing.
        if (!hasFocus) {
            // Handled on the view's message queue, after the current event.
            v.post(() -> host.commitRename(handler.folder));
        }
    }
}
