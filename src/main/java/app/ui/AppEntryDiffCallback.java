/*
 * Treats entries with the same package name as the same row for DiffUtil, and rebinds a row only
 * when its label or supported flag changes. A changed icon alone goes undetected.
 */
package app.ui;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class AppEntryDiffCallback extends DiffUtil.ItemCallback<AppEntry> {
    @Override
    public boolean areItemsTheSame(AppEntry oldItem, AppEntry newItem) {
        return Intrinsics.areEqual(oldItem.packageName, newItem.packageName);
    }

    @Override
    public boolean areContentsTheSame(AppEntry oldItem, AppEntry newItem) {
        return Intrinsics.areEqual(oldItem.label, newItem.label) &&
               oldItem.isSupported == newItem.isSupported;
    }
}
