/*
 * Compares two pairs by a 0 or 1 key, for use in sorting.
 */
package app.ui;

import com.ralsanor.splitscreen.AppPair;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders frozen pairs after the others unless the flag is set.
public final class PairFrozenComparator implements Comparator {
    public final boolean frozenFirst;

    public PairFrozenComparator(boolean z) {
        this.frozenFirst = z;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        AppPair appPair = (AppPair) obj;
        boolean z = this.frozenFirst;
        // The key is 1 only for a frozen pair while frozenFirst is false, so frozen pairs sort
        // last. With frozenFirst true every key is 0, all pairs compare equal, and a stable sort
        // keeps their order.
        Integer numValueOf = Integer.valueOf(z || !appPair.isFrozen() ? 0 : 1);
        AppPair appPair2 = (AppPair) obj2;
        boolean z2 = this.frozenFirst;
        return ComparisonsKt.compareValues(numValueOf, Integer.valueOf(z2 || !appPair2.isFrozen() ? 0 : 1));
    }
}
