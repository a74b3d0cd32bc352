/*
 * Handles the positive button of MainActivity dialogs about one pair, chosen by kind. Kind 0
 * deletes the pair, kind 1 creates a launcher shortcut for it, and any other value copies it into
 * a free slot. The index of the pressed button is not used.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;

public final class PairDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final AppPair pair;

    public PairDialogClickListener(MainActivity mainActivity, AppPair appPair, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.pair = appPair;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                PairStorage.INSTANCE.deletePair(mainActivity, this.pair.getId());
                // Billing state is refreshed after the delete so the screen shows the new pair
                // count.
                mainActivity.refreshBillingState();
                Toast.makeText(mainActivity, R.string.pair_deleted, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                MainActivity mainActivity2 = this.activity;
                ShortcutHelper.createShortcut(mainActivity2, this.pair);
                break;
            default:
                MainActivity mainActivity3 = this.activity;
                mainActivity3.getClass();
                PairStorage pairStorage = PairStorage.INSTANCE;
                Toast toastMakeText;
                // When copyToFreeSlot returns false, nothing is refreshed and the toast reports
                // the limit from getMaxFreePairs instead.
                if (pairStorage.copyToFreeSlot(mainActivity3, this.pair)) {
                    mainActivity3.refreshBillingState();
                    toastMakeText = Toast.makeText(mainActivity3, R.string.frozen_copied_toast, Toast.LENGTH_SHORT);
                } else {
                    toastMakeText = Toast.makeText(mainActivity3, mainActivity3.getString(R.string.pair_limit_message, pairStorage.getMaxFreePairs(mainActivity3)), Toast.LENGTH_SHORT);
                }
                toastMakeText.show();
                break;
        }
    }
}
