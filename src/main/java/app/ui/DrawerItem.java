/*
 * Immutable value for one drawer entry: an id, two app packages with their labels, single and
 * frozen flags, and an optional folder colour. It can cross process and state boundaries as a
 * Parcelable. writeToParcel fixes the field order that the reader behind CREATOR must use.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class DrawerItem implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild items from a Parcel.
     */
    public static final Creator<DrawerItem> CREATOR = new Creator<DrawerItem>() {
        @Override
        public DrawerItem createFromParcel(Parcel in) {
            return new DrawerItem(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0, in.readString());
        }

        @Override
        public DrawerItem[] newArray(int size) {
            return new DrawerItem[size];
        }
    };

    public final String id;
    public final String firstPackage;
    public final String secondPackage;
    public final String firstLabel;
    public final String secondLabel;
    public final boolean isSingle;
    public final boolean isFrozen;
    /**
     * The only field with no null check; equals, hashCode and writeToParcel all allow it to be
     * null.
     */
    public final String folderColorHex;

    public DrawerItem(String id, String firstPackage, String secondPackage,
            String firstLabel, String secondLabel, boolean isSingle,
            boolean isFrozen, String folderColorHex) {
        // The five strings are rejected when null, while folderColorHex is left unchecked so an
        // item may have no colour.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(firstPackage, "firstPackage");
        Intrinsics.checkNotNullParameter(secondPackage, "secondPackage");
        Intrinsics.checkNotNullParameter(firstLabel, "firstLabel");
        Intrinsics.checkNotNullParameter(secondLabel, "secondLabel");
        this.id = id;
        this.firstPackage = firstPackage;
        this.secondPackage = secondPackage;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.isSingle = isSingle;
        this.isFrozen = isFrozen;
        this.folderColorHex = folderColorHex;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Every field takes part, so two items with the same id but different labels or flags are
        // not equal.
        if (!(o instanceof DrawerItem)) return false;
        DrawerItem other = (DrawerItem) o;
        if (!Intrinsics.areEqual(this.id, other.id)) return false;
        if (!Intrinsics.areEqual(firstPackage, other.firstPackage)) return false;
        if (!Intrinsics.areEqual(secondPackage, other.secondPackage)) return false;
        if (!Intrinsics.areEqual(firstLabel, other.firstLabel)) return false;
        if (!Intrinsics.areEqual(secondLabel, other.secondLabel)) return false;
        if (isSingle != other.isSingle) return false;
        if (isFrozen != other.isFrozen) return false;
        return Intrinsics.areEqual(folderColorHex, other.folderColorHex);
    }

    @Override
    public final int hashCode() {
        // Each string is added and then multiplied by 31, so the order of fields changes the hash.
        // These calls do not guard against null, which the constructor checks rule out.
        int result = id.hashCode() * 31;
        result = (result + firstPackage.hashCode()) * 31;
        result = (result + secondPackage.hashCode()) * 31;
        result = (result + firstLabel.hashCode()) * 31;
        result = (result + secondLabel.hashCode()) * 31;
        result = (result + Boolean.hashCode(isSingle)) * 31;
        result = (result + Boolean.hashCode(this.isFrozen)) * 31;
        String str = this.folderColorHex;
        // A missing colour adds 0, so equal items still hash alike.
        return result + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "DrawerItem(id=" + id + ", firstPackage=" + firstPackage + ", secondPackage=" + secondPackage + ", firstLabel=" + firstLabel + ", secondLabel=" + secondLabel + ", isSingle=" + isSingle + ", isFrozen=" + isFrozen + ", folderColorHex=" + folderColorHex + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(id);
        dest.writeString(firstPackage);
        dest.writeString(secondPackage);
        dest.writeString(firstLabel);
        dest.writeString(secondLabel);
        // Booleans are stored as ints, 1 for true and 0 for false. The reader must turn them back
        // in this exact position.
        dest.writeInt(isSingle ? 1 : 0);
        dest.writeInt(isFrozen ? 1 : 0);
        // Written last even when null, since Parcel.writeString accepts null.
        dest.writeString(folderColorHex);
    }
}
