/*
 * RecyclerView view holder whose item view is a FrameLayout; it adds nothing beyond the base
 * holder.
 */
package app.ui;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    public FrameViewHolder(FrameLayout frameLayout) {
        super(frameLayout);
    }
}
