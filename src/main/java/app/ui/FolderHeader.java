/*
 * A value-typed AppItem that stands for one folder row, holding the folder, how many pairs it
 * contains and whether it is shown expanded or frozen. equals and hashCode cover all four fields,
 * so a change in count or in either flag makes an otherwise identical header compare unequal.
 */
package app.ui;

import com.ralsanor.splitscreen.Folder;

import kotlin.jvm.internal.Intrinsics;

public final class FolderHeader extends AppItem {
    public final Folder folder;
    public final boolean isExpanded;
    public final boolean isFrozen;
    public final int pairCount;

    public FolderHeader(Folder folder, int pairCount, boolean isExpanded, boolean isFrozen) {
        this.folder = folder;
        this.pairCount = pairCount;
        this.isExpanded = isExpanded;
        this.isFrozen = isFrozen;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FolderHeader)) {
            return false;
        }
        FolderHeader folderHeader = (FolderHeader) obj;
        return Intrinsics.areEqual(this.folder, folderHeader.folder) && this.pairCount == folderHeader.pairCount && this.isExpanded == folderHeader.isExpanded && this.isFrozen == folderHeader.isFrozen;
    }

    @Override
    public int hashCode() {
        // Combines folder, pairCount, isExpanded and isFrozen with the usual 31 multiplier, the
        // same fields that equals checks.
        return Boolean.hashCode(this.isFrozen) + ((((Integer.hashCode(this.pairCount) + (this.folder.hashCode() * 31)) * 31) + Boolean.hashCode(this.isExpanded)) * 31);
    }

    @Override
    public String toString() {
        return "FolderHeader(folder=" + this.folder + ", pairCount=" + this.pairCount + ", isExpanded=" + this.isExpanded + ", isFrozen=" + this.isFrozen + ")";
    }
}
