/*
 * Click listener for ColorThemeActivity, with the behaviour picked by the action code. Code 0 acts
 * as back, 1 and 2 open the confirm dialog, 3 opens a rainbow speed picker, and any other code
 * shows the theme list.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ralsanor.splitscreen.ColorThemeActivity;
import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.databinding.ActivityColorThemeBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ColorThemeClickListener implements View.OnClickListener {
    public final ColorThemeActivity activity;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ActivityColorThemeBinding binding = activity.binding;
                // binding is assigned after construction; a click before that throws
                // UninitializedPropertyAccessException.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // Back from the visible panel returns to the theme list; back from the list closes
                // the screen.
                if (binding.pickerArea.getVisibility() == View.VISIBLE) {
                    activity.showThemeList();
                } else {
                    activity.finish();
                }
                break;
            case 1:
                activity.showConfirmDialog();
                break;
            case 2:
                activity.showConfirmDialog();
                break;
            case 3:
                List<String> speeds = ThemeStore.rainbowSpeeds;
                Collection labels = new ArrayList<>(speeds.size());
                Iterator it = speeds.iterator();

                while (it.hasNext()) {
                    String next = (String) it.next();
                    // Each speed key maps to a label. Any key other than "fast" or "normal" gets
                    // the slow label.
                    labels.add(activity.getString(Intrinsics.areEqual(next, "fast") ? R.string.rainbow_speed_fast : Intrinsics.areEqual(next, "normal") ? R.string.rainbow_speed_normal : R.string.rainbow_speed_slow));
                }

                Object[] array = labels.toArray(new String[0]);
                String[] labelsArray = (String[]) array;
                // indexOf gives -1 when the stored speed is not in the list, and the dialog then
                // shows no item checked.
                int indexOf = speeds.indexOf(ThemeStore.getRainbowSpeed(activity));
                // Item clicks go to DialogActionListener with code 2. It is given the same
                // list the labels were built from, so a dialog index matches an index in speeds.
                // Cancel has no listener and only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.rainbow_speed_title).setSingleChoiceItems(labelsArray, indexOf, new DialogActionListener(2, activity, speeds)).setNegativeButton(R.string.cancel, null);
                Intrinsics.checkNotNullExpressionValue(builder, "setNegativeButton(...)");
                DialogUtils.showDialog(builder);
                break;
            default:
                activity.showThemeList();
                break;
        }
    }

    public ColorThemeClickListener(ColorThemeActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }
}
