/*
 * Routes the system back press by host activity: the theme screen steps back from its editor to
 * its list before closing, while both demo screens close every tracked activity and return to the
 * main screen through ActivityHelper.
 */
package app.ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;


import com.ralsanor.splitscreen.ColorThemeActivity;
import com.ralsanor.splitscreen.DemoOneActivity;
import com.ralsanor.splitscreen.DemoTwoActivity;
import com.ralsanor.splitscreen.databinding.ActivityColorThemeBinding;

// Back handling: mode 0 for ColorThemeActivity, 1 for DemoOneActivity, otherwise DemoTwoActivity.
public final class BackPressCallback extends OnBackPressedCallback {
    public final AppCompatActivity activity;
    public final int mode;

    public BackPressCallback(AppCompatActivity activity, int mode) {
        // Passing true registers the callback as enabled, so it intercepts back presses as soon as
        // it is added.
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override public void handleOnBackPressed() {
        switch (mode) {
            case 0: {
                ColorThemeActivity themeActivity = (ColorThemeActivity) activity;
                ActivityColorThemeBinding binding = themeActivity.binding;
                // With no binding yet, this branch ends in a throw instead of reading the panel.
                if (binding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // While the editor panel is visible, back returns to the theme list; only a second
                // press, from the list, finishes the activity.
                if (binding.pickerArea.getVisibility() == View.VISIBLE) {
                    themeActivity.showThemeList();
                } else {
                    themeActivity.finish();
                }
                return;
            }
            case 1:
                // The cast must match the mode chosen at construction; a different activity type
                // fails with ClassCastException.
                ActivityHelper.launchMainActivity((DemoOneActivity) activity);
                return;
            default:
                ActivityHelper.launchMainActivity((DemoTwoActivity) activity);
                return;
        }
    }
}
