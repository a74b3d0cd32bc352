/*
 * Small helpers around pairs and the permissions their launches need. permissionIntent opens the
 * accessibility settings, where the Split Screen service is turned on.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ralsanor.splitscreen.R;

import app.access.OverlayPermissions;

public final class PairUtils {
    private PairUtils() {
    }

    public static Intent permissionIntent(Context context) {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    /** The trial length for the trial dialogs: "7 days", or "7-day" where it stands before a noun. */
    public static String describeTrial(Context context, boolean adjective) {
        long start = context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE).getLong("trial_start", 0L);
        int days = (int) (OverlayPermissions.getTrialDuration(start) / 86400000L);
        return context.getString(adjective ? R.string.trial_length_adjective : R.string.trial_length, days);
    }
}
