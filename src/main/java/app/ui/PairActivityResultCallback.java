/*
 * Receives app picker results for PairCreateActivity. Code 0 stores the chosen package and label
 * as the first app and any other code stores them as the second; each then refreshes the matching
 * part of the UI. The "package" and "label" extras read here are the ones the picker puts into its
 * result intent.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ralsanor.splitscreen.PairCreateActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PairActivityResultCallback implements ActivityResultCallback {
    public final int action;
    public final PairCreateActivity activity;

    @Override
    public final void onActivityResult(Object result) {
        switch (action) {
            case 0:
                ActivityResult activityResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // A cancelled pick leaves the stored app and its UI unchanged.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    // If the result carries no data intent, null is stored for both package and
                    // label, and the UI is still refreshed.
                    activity.firstPackage = data != null ? data.getStringExtra("package") : null;
                    Intent data2 = activityResult.getData();
                    activity.firstLabel = data2 != null ? data2.getStringExtra("label") : null;
                    activity.updateFirstAppUi();
                }
                break;
            default:
                activityResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // Same rule for the second app: only RESULT_OK updates it, and missing data stores
                // nulls.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    activity.secondPackage = data != null ? data.getStringExtra("package") : null;
                    Intent data2 = activityResult.getData();
                    activity.secondLabel = data2 != null ? data2.getStringExtra("label") : null;
                    activity.updateSecondAppUi();
                }
                break;
        }
    }

    public PairActivityResultCallback(PairCreateActivity pairCreateActivity, int i) {
        this.action = i;
        this.activity = pairCreateActivity;
    }
}
