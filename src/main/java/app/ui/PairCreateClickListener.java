/*
 * Handles the buttons of the pair editor, chosen by the integer action given at construction:
 * closing, launching the two app pickers, swapping the chosen apps, saving, and toggling the
 * options panel. All state lives on the PairCreateActivity, whose package and label fields are
 * read and written here directly. Saving either rewrites the pair named by the activity's pairId
 * or, when under the pair limit, adds a new one through PairStorage. The activity finishes after
 * every save attempt.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.AppPickerActivity;
import com.ralsanor.splitscreen.PairCreateActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;

import app.store.AppUtils;
import kotlin.text.StringsKt;

import java.util.UUID;

public final class PairCreateClickListener implements View.OnClickListener {
    public final int action;
    public final PairCreateActivity activity;

    public PairCreateClickListener(PairCreateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View it) {
        switch (action) {
            case 0:
                activity.finish();
                return;

            // In single mode the picker title asks for one app instead of the first of two. The
            // result comes back through the activity's firstAppPicker launcher.
            case 1:
                Intent intent = new Intent(activity, AppPickerActivity.class);
                String titleText = activity.getString(activity.singleMode
                        ? R.string.select_app
                        : R.string.select_first_app);
                intent.putExtra("title", titleText);
                activity.firstAppPicker.launch(intent);
                return;

            case 2:
                Intent intent2 = new Intent(activity, AppPickerActivity.class);
                intent2.putExtra("title", activity.getString(R.string.select_second_app));
                activity.secondAppPicker.launch(intent2);
                return;

            case 3:
                // Swap the two selected apps, reset both slots and let the activity redraw them.
                String temp = activity.firstPackage;
                String tempLabel = activity.firstLabel;
                activity.firstPackage = activity.secondPackage;
                activity.firstLabel = activity.secondLabel;
                activity.secondPackage = temp;
                activity.secondLabel = tempLabel;

                activity.binding.firstAppIcon.setImageResource(android.R.drawable.ic_menu_add);
                activity.binding.firstAppLabel.setText(activity.getString(R.string.select_first_app));
                activity.binding.secondAppIcon.setImageResource(android.R.drawable.ic_menu_add);
                activity.binding.secondAppLabel.setText(activity.getString(R.string.select_second_app));

                activity.updateFirstAppUi();
                activity.updateSecondAppUi();
                return;

            case 4:
                String pkg1 = activity.firstPackage;
                String label1 = activity.firstLabel;

                // The first app is required. Without both its package and its label, the save
                // stops with a toast and the editor stays open.
                if (pkg1 == null || label1 == null) {
                    Toast.makeText(activity, R.string.select_first_app, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A missing second app becomes an empty string, so the name is just the first
                // label. For example, "Maps" alone gives "Maps", and "Maps" with "Music" gives
                // "Maps + Music". A whitespace-only package also counts as blank.
                String pkg2 = activity.secondPackage != null ? activity.secondPackage : "";
                String label2 = activity.secondLabel != null ? activity.secondLabel : "";
                String finalName = StringsKt.isBlank(pkg2) ? label1 : label1 + " + " + label2;

                AppPair existing = null;
                if (activity.pairId != null) {
                    existing = PairStorage.INSTANCE.getPairById(activity, activity.pairId);
                }

                // Editing needs both a pairId and a stored pair with that id. If the id no longer
                // resolves, the code falls through to the create path and its limit check.
                if (activity.pairId != null && existing != null) {
                    // The rewritten pair keeps the stored pair's autoRotate, orientationLock and
                    // inSidebar values but takes the delay from the activity. updatePair receives
                    // pairId separately and keeps it over the id made here.
                    AppPair updatedPair = new AppPair(
                            UUID.randomUUID().toString(),
                            finalName,
                            pkg1,
                            pkg2,
                            label1,
                            label2,
                            null,
                            false,
                            existing.getAutoRotate(),
                            existing.getOrientationLock(),
                            existing.getInSidebar(),
                            activity.launchDelayMs
                    );
                    PairStorage.INSTANCE.updatePair(activity, activity.pairId, updatedPair);
                } else {
                    PairStorage storage = PairStorage.INSTANCE;
                    // Over the limit, a toast shows the maximum free pair count and nothing is
                    // stored; the activity still finishes below.
                    if (!storage.canAddMorePairs(activity)) {
                        Toast.makeText(activity,
                                activity.getString(
                                        R.string.pair_limit_message,
                                        storage.getMaxFreePairs(activity)
                                ),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The sidebar flag is set when either the launching intent passed
                        // "add_to_sidebar" or the activity's own inSidebar option is on.
                        AppPair newPair = new AppPair(
                                UUID.randomUUID().toString(),
                                finalName,
                                pkg1,
                                pkg2,
                                label1,
                                label2,
                                null,
                                false,
                                activity.autoRotate,
                                activity.orientationLock,
                                activity.getIntent().getBooleanExtra("add_to_sidebar", false)
                                        || activity.inSidebar,
                                activity.launchDelayMs
                        );

                        // Emptiness must be read before addPair. Afterwards the list holds the new
                        // pair, so the first-pair toast would never show.
                        boolean isFirstPair = storage.getPairs(activity).isEmpty();
                        storage.addPair(activity, newPair);

                        if (newPair.getInSidebar()) {
                            // For a sidebar pair, its id is passed to
                            // SidebarHelper.moveToEndOfOrder under the "single" or "dual" key
                            // matching the pair's kind, and then the sidebar is refreshed.
                            SidebarHelper.moveToEndOfOrder(
                                    activity,
                                    newPair.isSingle() ? "single" : "dual",
                                    newPair.getId()
                            );
                            AppUtils.sendSeModelCommand(activity);
                        }

                        if (isFirstPair) {
                            Toast.makeText(activity, R.string.first_pair_created, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                activity.finish();
                return;

            default:
                // Any other action toggles the options panel. VISIBLE becomes GONE with a
                // right-pointing arrow; GONE or INVISIBLE becomes VISIBLE with a down arrow.
                boolean isHidden;
                if (activity.binding.advancedContent.getVisibility() == View.VISIBLE) {
                    isHidden = false;
                } else {
                    isHidden = true;
                }

                activity.binding.advancedContent.setVisibility(isHidden ? View.VISIBLE : View.GONE);
                activity.binding.advancedChevron.setText(isHidden ? "▾" : "▸");
        }
    }
}
