/*
 * Small helpers around pairs: the trial length as the trial dialogs show it.
 */
package app.ui;

import android.content.Context;

import com.ralsanor.splitscreen.R;

import app.access.OverlayPermissions;

public final class PairUtils {
    private PairUtils() {
    }

    /** The trial length for the trial dialogs: "7 days", or "7-day" where it stands before a noun. */
    public static String describeTrial(Context context, boolean adjective) {
        long start = context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE).getLong("trial_start", 0L);
        int days = (int) (OverlayPermissions.getTrialDuration(start) / 86400000L);
        return context.getString(adjective ? R.string.trial_length_adjective : R.string.trial_length, days);
    }
}
