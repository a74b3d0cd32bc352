/*
 * RecyclerView row holder of the manage-pairs list; the PairItemBinding's root is the item view.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import binding.PairItemBinding;

public final class PairViewHolder extends RecyclerView.ViewHolder {
    public final PairItemBinding binding;

    public PairViewHolder(PairItemBinding pairItemBinding) {
        super(pairItemBinding.root);
        this.binding = pairItemBinding;
    }
}
