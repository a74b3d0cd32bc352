/*
 * An immutable Parcelable snapshot of everything the side drawer needs to render: two lists of
 * items, single and dual, plus appearance settings such as icon size, label, theme, handle colour
 * and alpha, and tab geometry. Instances are compared by value through equals and hashCode, so a
 * freshly built model that matches the previous one counts as unchanged. writeToParcel flattens
 * the lists as count-prefixed runs and then writes every scalar as an int, in a fixed order.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DrawerModel implements Parcelable {
    /**
     * Fallback model; its numeric values are the same defaults SidebarHelper.buildDrawerModel uses
     * when a preference is missing, so a change to one should be mirrored in the other.
     */
    public static final DrawerModel DEFAULT = new DrawerModel(CollectionsKt.emptyList(), CollectionsKt.emptyList(), false, 28, true, false, false, -11318601, 90, 16, 72, 0, 1, -1);
    /** Reads the fields back in the order writeToParcel writes them. */
    public static final Creator<DrawerModel> CREATOR = new Creator<DrawerModel>() {
        @Override
        public DrawerModel createFromParcel(Parcel in) {
            List<DrawerItem> singles = readItems(in);
            List<DrawerItem> duals = readItems(in);
            return new DrawerModel(singles, duals, in.readInt() != 0, in.readInt(), in.readInt() != 0, in.readInt() != 0, in.readInt() != 0, in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public DrawerModel[] newArray(int size) {
            return new DrawerModel[size];
        }
    };
    public final boolean dark;
    public final List<DrawerItem> duals;
    public final int handleAlpha;
    public final int handleColor;
    public final boolean handleLeft;
    public final int heightPreset;
    public final int iconSize;
    public final boolean isPro;
    public final int nubWidth;
    public final boolean showLabel;
    public final List<DrawerItem> singles;
    public final int tabHeight;
    public final int tabY;
    public final int bottomMargin;

    /**
     * Stores the references as given; the lists are not copied, so a caller that later mutates
     * them also changes this model and its hash.
     */
    public DrawerModel(List<DrawerItem> singles, List<DrawerItem> duals, boolean isPro, int iconSize, boolean showLabel, boolean dark, boolean handleLeft, int handleColor, int handleAlpha, int nubWidth, int tabHeight, int bottomMargin, int heightPreset, int tabY) {
        this.singles = singles;
        this.duals = duals;
        this.isPro = isPro;
        this.iconSize = iconSize;
        this.showLabel = showLabel;
        this.dark = dark;
        this.handleLeft = handleLeft;
        this.handleColor = handleColor;
        this.handleAlpha = handleAlpha;
        this.nubWidth = nubWidth;
        this.tabHeight = tabHeight;
        this.bottomMargin = bottomMargin;
        this.heightPreset = heightPreset;
        this.tabY = tabY;
    }

    // True when any item carries a folder color, i.e. belongs to a folder.
    public static boolean hasFolderItems(List<DrawerItem> list) {
        Intrinsics.checkNotNullParameter(list, "items");
        Iterator<DrawerItem> it = list.iterator();
        // Stops at the first item with a non-null folderColorHex; an empty list yields false.
        while (it.hasNext()) {
            if (it.next().folderColorHex != null) {
                return true;
            }
        }
        return false;
    }

    private static List<DrawerItem> readItems(Parcel in) {
        int count = in.readInt();
        ArrayList<DrawerItem> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(DrawerItem.CREATOR.createFromParcel(in));
        }
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DrawerModel)) {
            return false;
        }
        DrawerModel drawerModel = (DrawerModel) obj;
        // Lists are compared through Intrinsics.areEqual and every scalar field takes part,
        // matching the set of fields mixed into hashCode.
        return Intrinsics.areEqual(this.singles, drawerModel.singles) && Intrinsics.areEqual(this.duals, drawerModel.duals) && this.isPro == drawerModel.isPro && this.iconSize == drawerModel.iconSize && this.showLabel == drawerModel.showLabel && this.dark == drawerModel.dark && this.handleLeft == drawerModel.handleLeft && this.handleColor == drawerModel.handleColor && this.handleAlpha == drawerModel.handleAlpha && this.nubWidth == drawerModel.nubWidth && this.tabHeight == drawerModel.tabHeight && this.bottomMargin == drawerModel.bottomMargin && this.heightPreset == drawerModel.heightPreset && this.tabY == drawerModel.tabY;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order from singles through tabY, multiplying the running
        // value by 31 at each step, so equal models always hash equally.
        int result = this.singles.hashCode();
        result = result * 31 + this.duals.hashCode();
        result = result * 31 + Boolean.hashCode(this.isPro);
        result = result * 31 + Integer.hashCode(this.iconSize);
        result = result * 31 + Boolean.hashCode(this.showLabel);
        result = result * 31 + Boolean.hashCode(this.dark);
        result = result * 31 + Boolean.hashCode(this.handleLeft);
        result = result * 31 + Integer.hashCode(this.handleColor);
        result = result * 31 + Integer.hashCode(this.handleAlpha);
        result = result * 31 + Integer.hashCode(this.nubWidth);
        result = result * 31 + Integer.hashCode(this.tabHeight);
        result = result * 31 + Integer.hashCode(this.bottomMargin);
        result = result * 31 + Integer.hashCode(this.heightPreset);
        return result * 31 + Integer.hashCode(this.tabY);
    }

    @Override
    public String toString() {
        return "DrawerModel(singles=" + this.singles + ", duals=" + this.duals + ", isPro=" + this.isPro + ", iconSize=" + this.iconSize + ", showLabel=" + this.showLabel + ", dark=" + this.dark + ", handleLeft=" + this.handleLeft + ", handleColor=" + this.handleColor + ", handleAlpha=" + this.handleAlpha + ", nubWidth=" + this.nubWidth + ", tabHeight=" + this.tabHeight + ", bottomMargin=" + this.bottomMargin + ", heightPreset=" + this.heightPreset + ", tabY=" + this.tabY + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        List<DrawerItem> list = this.singles;
        // Each list is written as its size followed by each item's own parcel data, which lets a
        // reader know how many items to consume.
        parcel.writeInt(list.size());
        for (DrawerItem item : list) {
            item.writeToParcel(parcel, flags);
        }
        List<DrawerItem> list2 = this.duals;
        parcel.writeInt(list2.size());
        for (DrawerItem item : list2) {
            item.writeToParcel(parcel, flags);
        }
        // Booleans go out as 1 or 0 ints, and any reader must take the remaining fields in exactly
        // this order.
        parcel.writeInt(this.isPro ? 1 : 0);
        parcel.writeInt(this.iconSize);
        parcel.writeInt(this.showLabel ? 1 : 0);
        parcel.writeInt(this.dark ? 1 : 0);
        parcel.writeInt(this.handleLeft ? 1 : 0);
        parcel.writeInt(this.handleColor);
        parcel.writeInt(this.handleAlpha);
        parcel.writeInt(this.nubWidth);
        parcel.writeInt(this.tabHeight);
        parcel.writeInt(this.bottomMargin);
        parcel.writeInt(this.heightPreset);
        parcel.writeInt(this.tabY);
    }
}
