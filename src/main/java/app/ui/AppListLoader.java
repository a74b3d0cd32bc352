/*
 * Queries every activity that answers the MAIN action with the LAUNCHER category, sorts them with
 * a PairComparator built from the package manager, and turns each into an AppEntry with package
 * name, label, icon and a flag, returned by invoke. A failure for one app never stops the loop,
 * because a label or icon that cannot be loaded falls back instead.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ralsanor.splitscreen.AppPickerActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

// Loads the launcher activities for the picker, sorted, with label, icon and flag per app.
public final class AppListLoader implements Function0<List<AppEntry>> {
    /**
     * Serves as the Context for both package managers and the label and icon loads.
     */
    public final AppPickerActivity activity;

    public AppListLoader(AppPickerActivity appPickerActivity) {
        this.activity = appPickerActivity;
    }

    /**
     * Runs straight through with no suspension point and returns the finished list; callers run it
     * off the main thread.
     */
    @Override
    public final List<AppEntry> invoke() {
        Context context = this.activity;
        PackageManager packageManager = context.getPackageManager();
        PackageManager launcherPackageManager = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        Intrinsics.checkNotNullExpressionValue(launcherIntent, "addCategory(...)");
        List<ResolveInfo> launcherActivities = launcherPackageManager.queryIntentActivities(launcherIntent, 0);
        Intrinsics.checkNotNullExpressionValue(launcherActivities, "queryIntentActivities(...)");
        Iterable sortedActivities = CollectionsKt.sortedWith(launcherActivities, new PairComparator(0, launcherPackageManager));
        // Sized from the sorted result so the list holds one entry per launcher activity; an app
        // with two launcher activities yields two entries.
        ArrayList<AppEntry> entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedActivities, 10));
        for (ResolveInfo resolveInfo : (Iterable<ResolveInfo>) sortedActivities) {
            String packageName = resolveInfo.activityInfo.packageName;
            String label;
            // If loading the label throws, the package name is shown instead, so the label is
            // never null.
            try {
                label = resolveInfo.loadLabel(packageManager).toString();
            } catch (Exception e) {
                label = packageName;
            }
            // Stays null when loadIcon throws; AppEntry is given the null drawable.
            Drawable drawable = null;
            try {
                drawable = resolveInfo.loadIcon(packageManager);
            } catch (Exception ignored) {
            }
            // The set lookup runs first, so isFlagged is only consulted for packages not already
            // in flaggedPackages.
            boolean flagged = PackageChecker.flaggedPackages.contains(packageName) || PackageChecker.isFlagged(resolveInfo.activityInfo);
            Intrinsics.checkNotNull(packageName);
            Intrinsics.checkNotNull(label);
            entries.add(new AppEntry(packageName, label, drawable, flagged));
        }
        return entries;
    }
}
