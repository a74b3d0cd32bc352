/*
 * Value holder for one listed app: its package name, label, icon and supported flag. Equality,
 * hashing and the text form use all four fields, while AppEntryDiffCallback compares only some of
 * them.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppEntry {
    public final String packageName;
    public final String label;
    public final Drawable icon;
    public final boolean isSupported;

    public AppEntry(String packageName, String label, Drawable icon, boolean isSupported) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.isSupported = isSupported;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppEntry)) {
            return false;
        }
        AppEntry appEntry = (AppEntry) other;
        // Comparisons tolerate nulls. The icon is compared with the Drawable's own equals, so
        // different Drawable instances are unequal unless their class defines equals.
        if (!Intrinsics.areEqual(this.packageName, appEntry.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, appEntry.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, appEntry.icon)) {
            return false;
        }
        if (this.isSupported != appEntry.isSupported) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are combined with multiplier 31 in declaration order. packageName and label are
        // dereferenced directly, so both must be non-null, while a null icon counts as 0.
        int result = this.packageName.hashCode();
        result = (result * 31 + this.label.hashCode()) * 31;
        Drawable drawable = this.icon;
        int result2 = (result + (drawable == null ? 0 : drawable.hashCode())) * 31;
        boolean supported = this.isSupported;
        return result2 + Boolean.hashCode(supported);
    }

    @Override
    public String toString() {
        return "AppEntry(packageName=" + packageName + ", label=" + label + ", icon=" + icon + ", isSupported=" + isSupported + ")";
    }
}
