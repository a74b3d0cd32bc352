/*
 * Queries every activity that answers the MAIN action with the LAUNCHER category, sorts them with
 * a PairComparator built from the package manager, and turns each into an AppEntry with package
 * name, label, icon and a flag. The work runs in invokeSuspend. invoke builds a fresh copy bound
 * to the same activity and runs it at once, so the returned list is the result of that call. A
 * failure for one app never stops the loop, because a label or icon that cannot be loaded falls
 * back instead.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import base.AppLog;
import base.Success;
import com.ralsanor.splitscreen.AppPickerActivity;
import extensions.CollectionSizes;
import functions.IndexedBooleanCallback;
import lambdas.SuspendBlock;
import runtime.KotlinIntrinsics;
import runtime.SortUtils;
import scope.TaskScope;
import suspension.SuspendState;
import tasks.TaskContinuation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Loads the launcher activities for the picker, sorted, with label, icon and flag per app.
public final class AppListLoader extends SuspendBlock implements IndexedBooleanCallback {
    /**
     * Serves as the Context for both package managers and the label and icon loads.
     */
    public final AppPickerActivity activity;

    public AppListLoader(AppPickerActivity appPickerActivity, TaskContinuation continuation) {
        super(continuation);
        this.activity = appPickerActivity;
    }

    @Override
    public final TaskContinuation create(Object obj, TaskContinuation continuation) {
        return new AppListLoader(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AppListLoader) create((TaskScope) obj, (TaskContinuation) obj2)).invokeSuspend(Success.INSTANCE);
    }

    /**
     * Runs straight through with no suspension point, so it returns the finished list and not a
     * suspended marker.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
        // The resumption value goes to AppLog.rethrowFailure before any work starts.
        AppLog.rethrowFailure(obj);
        Context context = this.activity;
        PackageManager packageManager = context.getPackageManager();
        Set<String> set = PackageChecker.packageSet;
        PackageManager launcherPackageManager = context.getPackageManager();
        Intent intentAddCategory = new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");
        KotlinIntrinsics.checkResultNotNull(intentAddCategory, "addCategory(...)");
        List<ResolveInfo> listQueryIntentActivities = launcherPackageManager.queryIntentActivities(intentAddCategory, 0);
        KotlinIntrinsics.checkResultNotNull(listQueryIntentActivities, "queryIntentActivities(...)");
        Iterable iterableSorted = SortUtils.sortedWith(listQueryIntentActivities, new PairComparator(0, launcherPackageManager));
        // Sized from the sorted result so the list holds one entry per launcher activity; an app
        // with two launcher activities yields two entries.
        ArrayList arrayList = new ArrayList(CollectionSizes.sizeOrDefault(iterableSorted));
        for (ResolveInfo resolveInfo : (Iterable<ResolveInfo>) iterableSorted) {
            String packageName = resolveInfo.activityInfo.packageName;
            String str;
            // If loading the label throws, the package name is shown instead, so the label is
            // never null.
            try {
                str = resolveInfo.loadLabel(packageManager).toString();
            } catch (Exception e) {
                str = packageName;
            }
            // Stays null when loadIcon throws; AppEntry is given the null drawable.
            Drawable drawable = null;
            try {
                drawable = resolveInfo.loadIcon(packageManager);
            } catch (Exception e2) {
            }
            // The set lookup runs first, so isFlagged is only consulted for packages not already
            // in flaggedPackages.
            boolean flagged = PackageChecker.flaggedPackages.contains(packageName) || PackageChecker.isFlagged(resolveInfo.activityInfo);
            KotlinIntrinsics.checkNotNull(packageName);
            KotlinIntrinsics.checkNotNull(str);
            arrayList.add(new AppEntry(packageName, str, drawable, flagged));
        }
        return arrayList;
    }
}
