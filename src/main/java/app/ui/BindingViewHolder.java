/*
 * RecyclerView row holder that uses the ItemPairBinding's root view as the item view and keeps
 * both the binding and the PairListAdapter passed in.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import binding.ItemPairBinding;

public final class BindingViewHolder extends RecyclerView.ViewHolder {
    public static final int $stable = 0;
    public final PairListAdapter adapter;
    public final ItemPairBinding binding;

    public BindingViewHolder(PairListAdapter pairListAdapter, ItemPairBinding itemPairBinding) {
        super(itemPairBinding.root);
        this.adapter = pairListAdapter;
        this.binding = itemPairBinding;
    }
}
