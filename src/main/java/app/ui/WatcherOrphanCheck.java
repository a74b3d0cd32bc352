/*
 * Runnable for WatcherActivity with two behaviours picked by the action code. Code 0 checks
 * whether the activity's own task is now topped by an activity of this app's own package and, if
 * so, finishes and removes that task. Any other code relaunches the stored target package. Errors
 * from the task lookup are logged and treated as not orphaned, so the task stays open.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.util.Log;

import com.ralsanor.splitscreen.WatcherActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WatcherOrphanCheck implements Runnable {
    public final int action;
    public final WatcherActivity activity;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                int defaultFlags = WatcherActivity.DEFAULT_FLAGS;
                boolean orphan = false;
                try {
                    ActivityManager activityManager = activity.getSystemService(ActivityManager.class);
                    String topPackage = null;
                    ActivityManager.AppTask task = null;
                    // Find the app task that hosts this activity
                    if (activityManager != null) {
                        // getAppTasks lists this app's tasks; the one hosting the activity is
                        // found by matching task IDs.
                        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                        if (appTasks != null) {
                            for (ActivityManager.AppTask appTask : appTasks) {
                                if (appTask.getTaskInfo().taskId == activity.getTaskId()) {
                                    task = appTask;
                                    break;
                                }
                            }
                        }
                    }
                    if (task != null) {
                        ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                        if (taskInfo != null) {
                            ComponentName topActivity = taskInfo.topActivity;
                            if (topActivity != null) {
                                // topPackage stays null when the task, its info or its top
                                // activity is missing. areEqual(null, packageName) is then false,
                                // so nothing is closed.
                                topPackage = topActivity.getPackageName();
                            }
                        }
                    }
                    // Orphaned means the top activity belongs to this app rather than another one.
                    // For example, a top package equal to the activity's own package gives true.
                    orphan = Intrinsics.areEqual(topPackage, activity.getPackageName());
                } catch (Throwable e) {
                    Log.w("Watcher", "isOrphan check failed: " + e);
                }
                if (orphan) {
                    activity.finishAndRemoveTask();
                }
                break;
            default:
                String targetPackage = activity.targetPackage;
                // Without a target package nothing is launched.
                if (targetPackage != null) {
                    activity.launchTarget(targetPackage);
                }
                break;
        }
    }

    public WatcherOrphanCheck(WatcherActivity watcherActivity, int i) {
        this.action = i;
        this.activity = watcherActivity;
    }
}
