/*
 * A value-typed AppItem for one pair row, carrying the pair and whether it is locked, inside a
 * folder, or frozen. The constructor rejects a null pair, and equals and hashCode
 * both use all four fields, so toggling any flag produces a distinct item.
 */
package app.ui;

import com.ralsanor.splitscreen.AppPair;

import kotlin.jvm.internal.Intrinsics;

public final class PairItem extends AppItem {
    public final AppPair pair;
    public final boolean isLocked;
    public final boolean isInFolder;
    public final boolean isFrozen;

    public PairItem(AppPair appPair, boolean isLocked, boolean isInFolder, boolean isFrozen) {
        // Guards the pair before it is stored, since hashCode later dereferences it.
        Intrinsics.checkNotNullParameter(appPair, "pair");
        this.pair = appPair;
        this.isLocked = isLocked;
        this.isInFolder = isInFolder;
        this.isFrozen = isFrozen;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PairItem)) {
            return false;
        }
        PairItem pairItem = (PairItem) obj;
        return Intrinsics.areEqual(this.pair, pairItem.pair) && this.isLocked == pairItem.isLocked && this.isInFolder == pairItem.isInFolder && this.isFrozen == pairItem.isFrozen;
    }

    @Override
    public int hashCode() {
        // Starts from the pair's hash times 31, then mixes isLocked, isInFolder and isFrozen in
        // turn, matching the fields equals compares.
        return Boolean.hashCode(this.isFrozen) + (((((this.pair.hashCode() * 31) + Boolean.hashCode(this.isLocked)) * 31) + Boolean.hashCode(this.isInFolder)) * 31);
    }

    @Override
    public String toString() {
        return "PairItem(pair=" + this.pair + ", isLocked=" + this.isLocked + ", isInFolder=" + this.isInFolder + ", isFrozen=" + this.isFrozen + ")";
    }
}
