/*
 * Drives drag-to-reorder for the side-edge list. onSelectedChanged lifts the picked row, and
 * onMove swaps entries in the adapter's pairs list as the row passes others. clearView runs when
 * the drag finishes: it restores the row's look, saves the pair ids in their new order under
 * "single" or "dual", and asks the edge to reload. Swiping is off, so onSwiped has no work to do.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.SideEdgeAddActivity;

import app.store.AppUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;

// Long-press drag to reorder side-edge pairs; the new order is saved when the drag ends.
public final class ItemDragCallback extends ItemTouchHelper.SimpleCallback {
    public final SideEdgeAppAdapter adapter;
    public final SideEdgeAddActivity activity;
    /**
     * Chooses the order key passed to saveOrder: true writes "single", false writes "dual".
     */
    public final boolean singleMode;

    public ItemDragCallback(SideEdgeAppAdapter sideEdgeAppAdapter, SideEdgeAddActivity sideEdgeAddActivity, boolean singleMode) {
        // Drag directions 3 are ItemTouchHelper.UP plus DOWN; swipe directions 0 turn swiping off.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.adapter = sideEdgeAppAdapter;
        this.activity = sideEdgeAddActivity;
        this.singleMode = singleMode;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
        super.clearView(recyclerView, viewHolder);
        View view = viewHolder.itemView;
        // Undoes the 0.85 alpha and 1.04 scale applied in onSelectedChanged.
        view.setAlpha(1.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        ArrayList pairs = this.adapter.pairs;
        // Ids are read in list order, so the saved order is exactly the adapter's order after the
        // drag.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(pairs, 10));
        for (AppPair pair : (ArrayList<AppPair>) pairs) {
            arrayList.add(pair.getId());
        }
        SideEdgeAddActivity sideEdgeAddActivity = this.activity;
        Intrinsics.checkNotNullParameter(sideEdgeAddActivity, "context");
        SidebarHelper.saveOrder(sideEdgeAddActivity, this.singleMode ? "single" : "dual", arrayList);
        AppUtils.sendSeModelCommand(sideEdgeAddActivity);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
        Intrinsics.checkNotNullParameter(viewHolder2, "target");
        int adapterPosition = viewHolder.getAdapterPosition();
        int adapterPosition2 = viewHolder2.getAdapterPosition();
        // getAdapterPosition returns -1 when a holder has no current position, and such moves are
        // refused.
        if (adapterPosition < 0 || adapterPosition2 < 0) {
            return false;
        }
        SideEdgeAppAdapter sideEdgeAppAdapter = this.adapter;
        if (adapterPosition >= sideEdgeAppAdapter.pairs.size() || adapterPosition2 >= sideEdgeAppAdapter.pairs.size()) {
            return false;
        }
        // Swapping and then notifying keeps the list and the view in step; dragging the row at 2
        // onto 1 turns [a, b, c] into [a, c, b].
        Collections.swap(sideEdgeAppAdapter.pairs, adapterPosition, adapterPosition2);
        sideEdgeAppAdapter.notifyItemMoved(adapterPosition, adapterPosition2);
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // State 2 is ItemTouchHelper.ACTION_STATE_DRAG; the holder is null when the state returns
        // to idle.
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || viewHolder == null) {
            return;
        }
        View itemView = viewHolder.itemView;
        if (itemView != null) {
            itemView.setAlpha(0.85f);
            itemView.setScaleX(1.04f);
            itemView.setScaleY(1.04f);
        }
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback, androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
    }
}
