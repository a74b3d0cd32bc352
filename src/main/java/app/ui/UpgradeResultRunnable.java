/*
 * Reports a purchase outcome on UpgradeActivity. On success it thanks the user and refreshes the
 * pro state; otherwise it shows the message it was given.
 */
package app.ui;

import android.widget.Toast;

import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.UpgradeActivity;

public final class UpgradeResultRunnable implements Runnable {
    public final boolean success;
    public final UpgradeActivity activity;
    public final String message;

    @Override
    public final void run() {
        boolean isSuccess = success;
        UpgradeActivity upgradeActivity = activity;

        if (isSuccess) {
            Toast.makeText(upgradeActivity, R.string.purchase_thank_you, Toast.LENGTH_SHORT).show();
            // The pro state is refreshed only on success, right after the thank-you toast.
            upgradeActivity.updateProState();
        } else {
            // A failure with a null message shows nothing at all.
            String text = message;
            if (text != null) {
                Toast.makeText(upgradeActivity, text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public UpgradeResultRunnable(UpgradeActivity upgradeActivity, String message, boolean success) {
        this.success = success;
        this.activity = upgradeActivity;
        this.message = message;
    }
}
