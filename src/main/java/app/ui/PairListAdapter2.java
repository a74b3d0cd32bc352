/*
 * Binds a list of AppPair items into selectable rows showing the pair name, app labels, an
 * optional folder hint, one or two app icons and a checkbox. Selection lives in the selectedIds
 * set handed in by the caller, and each row reads it while binding. Once the set reaches
 * maxSelection, unselected rows are disabled and dimmed. Row views are inflated from pair_item,
 * and every required child is verified up front, so a broken layout fails at creation with the
 * missing view's resource name.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import binding.PairItemBinding;
import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Adapter for the pair list in the import (copy) dialog. */
public final class PairListAdapter2 extends RecyclerView.Adapter {

    public final MainActivity activity;
    /**
     * Rows are read by position from this list, so it must match what the adapter was last
     * notified about.
     */
    public final List pairs;
    /**
     * Maps a folder id to its display name. A pair whose folder id has no entry shows no folder
     * hint.
     */
    public final Map folderNames;
    public final int maxSelection;
    /**
     * The set is stored as passed, not copied. Selection changes made through it show up the next
     * time a row is bound.
     */
    public final Set selectedIds;
    public final Function0 changeCallback;

    public PairListAdapter2(MainActivity activity, List pairs, Map folderNames, int maxSelection, LinkedHashSet selectedIds, ProEndedCountUpdater changeCallback) {
        super();
        this.activity = activity;
        this.pairs = pairs;
        this.folderNames = folderNames;
        this.maxSelection = maxSelection;
        this.selectedIds = selectedIds;
        this.changeCallback = changeCallback;
    }

    @Override
    public int getItemCount() {
        return this.pairs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PairViewHolder holder = (PairViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        AppPair pair = (AppPair) this.pairs.get(position);
        PairItemBinding b = holder.binding;
        ((TextView) b.appPair).setText(pair.getName());
        // Two-app pairs join the labels with two spaces on each side of the plus, e.g. "Mail  +
        // Maps". Single pairs show only the first label.
        String labels = pair.isSingle() ? pair.getFirstLabel() : pair.getFirstLabel() + "  +  " + pair.getSecondLabel();
        ((TextView) b.appLabels).setText(labels);
        // The result is null both for a pair without a folder and for a folder id missing from the
        // map; either way the hint is hidden.
        String folderName = pair.getFolderId() != null ? (String) this.folderNames.get(pair.getFolderId()) : null;
        b.folderHint.setVisibility(folderName != null ? View.VISIBLE : View.GONE);
        if (folderName != null) {
            b.folderHint.setText(this.activity.getString(R.string.folder_hint_format, folderName));
        }
        MainActivity ctx = this.activity;
        ImageView getHalf = (ImageView) b.pickIcon1;
        Intrinsics.checkNotNullExpressionValue(getHalf, "pickIcon1");
        MainActivity.loadAppIcon(ctx, getHalf, pair.getFirstPackage());
        // The second icon is set visible explicitly in the else branch because a recycled row may
        // have been hidden by an earlier single pair.
        if (pair.isSingle()) {
            ((ImageView) b.pickIcon2).setVisibility(View.GONE);
        } else {
            ((ImageView) b.pickIcon2).setVisibility(View.VISIBLE);
            MainActivity ctx2 = this.activity;
            ImageView getHalf2 = (ImageView) b.pickIcon2;
            Intrinsics.checkNotNullExpressionValue(getHalf2, "pickIcon2");
            MainActivity.loadAppIcon(ctx2, getHalf2, pair.getSecondPackage());
        }
        ((CheckBox) b.pickCheckBox).setChecked(this.selectedIds.contains(pair.getId()));
        // Once the limit is reached, only already selected pairs stay clickable
        boolean atLimit = this.selectedIds.size() >= this.maxSelection;
        // Example: maxSelection 3 and three ids selected gives atLimit true. Unselected rows are
        // then disabled at alpha 0.4, while the three selected rows stay enabled so they can be
        // unchecked. The state is computed only at bind time, so rows must be rebound after the
        // selection changes.
        boolean enabled = this.selectedIds.contains(pair.getId()) || !atLimit;
        ((LinearLayout) b.root).setEnabled(enabled);
        ((LinearLayout) b.root).setAlpha(enabled ? 1.0f : 0.4f);
        b.root.setOnClickListener(new ItemClickDispatcher(4, this, pair));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflating with attachToRoot false leaves attaching to RecyclerView.
        View rootView = activity.getLayoutInflater().inflate(R.layout.pair_item, viewGroup, false);
        // Each lookup first stores its id here, so the exception below names the first child that
        // was not found.
        int id;
        id = R.id.folder_hint;
        TextView folderHint = ViewBindings.findChildViewById(rootView, R.id.folder_hint);
        if (folderHint != null) {
            id = R.id.pick_check_box;
            CheckBox pickCheckBox = ViewBindings.findChildViewById(rootView, R.id.pick_check_box);
            if (pickCheckBox != null) {
                id = R.id.app_labels;
                TextView appLabels = ViewBindings.findChildViewById(rootView, R.id.app_labels);
                if (appLabels != null) {
                    id = R.id.pick_icon1;
                    ImageView pickIcon1 = ViewBindings.findChildViewById(rootView, R.id.pick_icon1);
                    if (pickIcon1 != null) {
                        id = R.id.pick_icon2;
                        ImageView pickIcon2 = ViewBindings.findChildViewById(rootView, R.id.pick_icon2);
                        if (pickIcon2 != null) {
                            id = R.id.app_pair;
                            TextView appPair = ViewBindings.findChildViewById(rootView, R.id.app_pair);
                            if (appPair != null) {
                                // The root is cast directly, so pair_item's root view must be a
                                // LinearLayout.
                                LinearLayout root = (LinearLayout) rootView;
                                PairItemBinding binding = new PairItemBinding(root, folderHint, pickCheckBox, appLabels, pickIcon1, pickIcon2, appPair);
                                return new PairViewHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child is missing; the message is followed by that child's
        // full resource name.
        String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

}
