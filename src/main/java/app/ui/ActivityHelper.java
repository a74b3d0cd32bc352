/*
 * launchMainActivity finishes every tracked activity and then starts MainActivity with new-task
 * and clear-top flags, so the earlier screens don't stay behind it.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsanor.splitscreen.MainActivity;

import java.util.concurrent.CopyOnWriteArraySet;

// Activities tracked here are closed together by finishAllActivities().
public abstract class ActivityHelper {

    public static final CopyOnWriteArraySet openActivities =
            new CopyOnWriteArraySet();

    public static void finishAllActivities() {
        Iterable copy = kotlin.collections.CollectionsKt.toList(openActivities);
        // The set is cleared before the finish calls, so it is already empty while those
        // activities are still finishing.
        openActivities.clear();
        for (Object o : copy) {
            Activity act = (Activity) o;
            // Activities already finishing or destroyed are skipped; the rest also have their
            // tasks removed from recents.
            if (!act.isFinishing() && !act.isDestroyed()) {
                act.finishAndRemoveTask();
            }
        }
    }

    public static void launchMainActivity(AppCompatActivity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        finishAllActivities();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
