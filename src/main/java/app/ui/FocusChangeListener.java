/*
 * Reacts only to a folder item view losing focus, deferring the follow-up work for the holder and
 * item to a runnable posted on that view.
 */
package app.ui;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final FolderViewHolder holder;
    public final FolderHeader header;

    public FocusChangeListener(FolderViewHolder holder, FolderHeader header) {
        this.holder = holder;
        this.header = header;
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing.
        if (!hasFocus) {
            // Handled on the view's message queue, after the current event.
            v.post(() -> holder.commitRename(header.folder));
        }
    }
}
