/*
 * Handles the dialog button that restores chosen pairs. Each selected id is looked up in the pair
 * list, and every match is copied through PairStorage.copyToFreeSlot; ids with no matching pair
 * are skipped. After all copies, billing state is refreshed and a toast confirms the restore.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The which argument is ignored, so the same work runs for whichever button this is attached to.
 */
public final class RestorePairsClickListener implements DialogInterface.OnClickListener {

    /**
     * A LinkedHashSet, so ids are processed in insertion order and each only once.
     */
    public final LinkedHashSet selectedIds;
    public final List pairs;
    public final MainActivity activity;

    public RestorePairsClickListener(LinkedHashSet selectedIds, List pairs, MainActivity mainActivity) {
        this.selectedIds = selectedIds;
        this.pairs = pairs;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int defaultFlags = MainActivity.defaultFlags;
        Iterator iterator = selectedIds.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            String str = (String) next;
            // A linear search per id, costing selected × pairs comparisons; if two pairs share an
            // id, the first one wins.
            Iterator iterator1 = pairs.iterator();
            Object next2;
            // Find the pair with the selected id
            while (true) {
                if (!iterator1.hasNext()) {
                    next2 = null;
                    break;
                }
                next2 = iterator1.next();
                if (Intrinsics.areEqual(((AppPair) next2).getId(), str)) {
                    break;
                }
            }
            AppPair appPair = (AppPair) next2;
            if (appPair != null) {
                PairStorage.INSTANCE.copyToFreeSlot(activity, appPair);
            }
        }
        // Runs once after the loop, even when nothing matched or was copied.
        activity.refreshBillingState();
        Toast.makeText(activity, R.string.pairs_restored, Toast.LENGTH_SHORT).show();
    }
}
