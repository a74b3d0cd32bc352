/*
 * Runs one of three jobs for the main screen, chosen by the action number given at construction.
 * Action 0 works only while the activity is at least started. It sets up or refreshes the billing
 * manager and updates launch counters in the "settings" preferences. If the demo was seen, it
 * scores every startup prompt from preference flags and the clock, then shows only the
 * highest-ranked one and stamps the cooldown that prompt uses. It then refreshes the resident
 * notification, may ask once for the notification permission, and starts an age-signal request at most once per
 * process, with results reported on the main thread.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.lifecycle.Lifecycle;

import app.access.OverlayPermissions;
import com.google.android.gms.tasks.Task;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;

import java.util.Date;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MainStartupTask implements Runnable {
    /**
     * Selects the branch of run(): 0, 1, or anything else; it is fixed for the life of the task.
     */
    public final int action;
    public final MainActivity activity;

    public MainStartupTask(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    // Action 0 runs the startup checks and prompts, action 1 refreshes the pro state, any other action only refreshes billing.
    @Override // java.lang.Runnable
    public final void run() {
        final MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                int defaultFlags = MainActivity.defaultFlags;
                // All of action 0 is skipped when the activity is below STARTED, so a late run
                // shows no dialog and changes no counters.
                if (mainActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    boolean isPro = OverlayPermissions.isPro(mainActivity);
                    // The search function captures the pro state read now and is handed only to a
                    // newly created billing manager.
                    DelimitedSearchFunction delimitedSearchFunction = new DelimitedSearchFunction(0, mainActivity, isPro);
                    BillingManager billingManager = mainActivity.billingManager;
                    // A first run creates, stores and connects the billing manager; later runs
                    // reuse it and only re-query owned purchases.
                    if (billingManager == null) {
                        BillingManager billingManager2 = new BillingManager(mainActivity, delimitedSearchFunction);
                        mainActivity.billingManager = billingManager2;
                        billingManager2.connect();
                    } else {
                        billingManager.queryOwnedPurchases(null);
                    }
                    // Read again from the activity so the three hooks below go to whichever
                    // manager is now stored, new or reused, and are set before product details are
                    // queried.
                    BillingManager billingManager3 = mainActivity.billingManager;
                    if (billingManager3 != null) {
                        billingManager3.pendingDetailsCallback = new PairActionHandler(mainActivity, 7);
                    }
                    if (billingManager3 != null) {
                        billingManager3.fallbackAction = new MultiAction(3, mainActivity);
                    }
                    if (billingManager3 != null) {
                        billingManager3.queryProductDetails(new DebugActionDispatcher(3));
                    }
                    BillingManager billingManager4 = mainActivity.billingManager;
                    if (billingManager4 != null) {
                        billingManager4.showInAppMessage();
                    }
                    SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("settings", 0);
                    // The install date is written only when absent, so all later day counts
                    // measure from the first run.
                    if (!sharedPreferences.contains("install_date")) {
                        sharedPreferences.edit().putLong("install_date", System.currentTimeMillis()).apply();
                    }
                    SharedPreferences sharedPreferences2 = mainActivity.getSharedPreferences("settings", 0);
                    // Counts every action-0 run that passes the lifecycle check, whether or not
                    // the demo was seen.
                    int launchCount = sharedPreferences2.getInt("launch_count", 0);
                    sharedPreferences2.edit().putInt("launch_count", launchCount + 1).apply();
                    SharedPreferences sharedPreferences3 = mainActivity.getSharedPreferences("settings", 0);
                    boolean demoSeen = sharedPreferences3.getBoolean("demo_seen", false);
                    boolean promptShown = false;
                    // Without the demo flag no prompt is scored or shown and promptShown stays
                    // false, which also keeps the notification request below from running.
                    if (demoSeen) {
                        // Free limits are reapplied at each launch once the trial has finished for
                        // a non-pro user.
                        if (!OverlayPermissions.isPro(mainActivity) && OverlayPermissions.isTrialFinished(mainActivity)) {
                            OverlayPermissions.applyFreeLimits(mainActivity);
                        }
                        SharedPreferences billingPrefs = mainActivity.getSharedPreferences("billing_prefs", 0);
                        boolean freeTrial = false;
                        if (!billingPrefs.getBoolean("trial_dialog_shown", false)) {
                            // The pro flag is read, but the free trial prompt stays switched off.
                            billingPrefs.getBoolean("is_pro", false);
                        }
                        // Trial-expired needs a recorded trial start, an inactive trial, no pro
                        // flag and the dialog not yet shown; a trial_start of 0 keeps it false.
                        boolean trialExpired = !freeTrial && !billingPrefs.getBoolean("trial_expired_dialog_shown", false) && !billingPrefs.getBoolean("is_pro", false) && billingPrefs.getLong("trial_start", 0L) != 0L && !OverlayPermissions.isTrialActive(mainActivity);
                        // Pro-ended is considered only when neither earlier trial condition holds,
                        // so the three never hold together.
                        boolean proEnded = (freeTrial || trialExpired || !OverlayPermissions.isProEnded(mainActivity)) ? false : true;
                        boolean campaignGift = false;
                        if (!freeTrial && !trialExpired && !proEnded) {
                            SharedPreferences billingPrefs2 = mainActivity.getSharedPreferences("billing_prefs", 0);
                            // The gift needs a non-pro user whose stored campaign id differs from
                            // this one; the grant below saves that id, so the gift cannot be
                            // granted twice.
                            if (!billingPrefs2.getBoolean("is_pro", false) && !Intrinsics.areEqual(billingPrefs2.getString("campaign_id", null), "60k_2026_08")) {
                                long currentTimeMillis = System.currentTimeMillis();
                                // The gift also needs the clock inside a fixed window, start
                                // inclusive and end exclusive, and a finished trial.
                                campaignGift = currentTimeMillis >= 1786374000000L && currentTimeMillis < 1786719600000L && OverlayPermissions.isTrialFinished(mainActivity);
                            }
                        }
                        if (campaignGift) {
                            // Granting first saves the currently active pair ids, then stores the
                            // campaign id and a grant ending seven days from now (7 × 86400000
                            // ms). It also resets the ending, settled and offer flags before
                            // billing state is refreshed.
                            OverlayPermissions.saveCampaignSnapshot(mainActivity, PairStorage.INSTANCE.captureActiveIds(mainActivity));
                            mainActivity.getSharedPreferences("billing_prefs", 0).edit().putString("campaign_id", "60k_2026_08").putLong("campaign_grant_until", System.currentTimeMillis() + 604800000L).putBoolean("campaign_ending_shown", false).putBoolean("campaign_settled", false).putBoolean("campaign_offer_shown", false).putLong("campaign_offer_start", 0L).apply();
                            mainActivity.refreshBillingState();
                        }
                        // The ending notice fires once, while the campaign is active and at most
                        // one day of the grant is left. With 20 hours left it qualifies; with 30
                        // hours it waits.
                        boolean campaignEnding = !campaignGift && (!mainActivity.getSharedPreferences("billing_prefs", 0).getBoolean("campaign_ending_shown", false) && OverlayPermissions.isCampaignGrantActive(mainActivity) && OverlayPermissions.getCampaignGrantEnd(mainActivity) - System.currentTimeMillis() <= 86400000L);
                        // The offer is considered only when no gift or ending notice is due on
                        // this run and it was never shown before.
                        boolean campaignOffer = (campaignGift || campaignEnding || mainActivity.getSharedPreferences("billing_prefs", 0).getBoolean("campaign_offer_shown", false)) ? false : OverlayPermissions.isCampaignOfferActive(mainActivity);
                        SharedPreferences sharedPreferences4 = mainActivity.getSharedPreferences("settings", 0);
                        long lastSoftPrompt = sharedPreferences4.getLong("last_soft_prompt", 0L);
                        long currentTimeMillis2 = System.currentTimeMillis();
                        // A prompt is allowed if none was ever recorded or the last was at least
                        // one day ago; one shown 23 hours ago blocks.
                        boolean softPromptAllowed = lastSoftPrompt == 0L || currentTimeMillis2 - lastSoftPrompt >= 86400000L;
                        // promptsAllowed feeds only the shortcut activation check below.
                        boolean promptsAllowed = softPromptAllowed && !freeTrial && !trialExpired && !proEnded;
                        // Any non-null what's-new key ranks the language prompt, even before its
                        // strings are looked up; case 7 may still show nothing.
                        boolean languageAvailable = mainActivity.getWhatsNewKey() != null;
                        SharedPreferences sharedPreferences5 = mainActivity.getSharedPreferences("settings", 0);
                        boolean reviewDone = sharedPreferences5.getBoolean("review_done", false);
                        boolean inRussia = false;
                        try {
                            // Country detection tries the SIM country code, then the network
                            // country code. Any exception leaves the flag false, and the system
                            // locale's country is checked as a fallback.
                            Object systemService = mainActivity.getSystemService("phone");
                            TelephonyManager telephonyManager = systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
                            inRussia = telephonyManager != null && (StringsKt.equals(telephonyManager.getSimCountryIso(), "ru", true) || StringsKt.equals(telephonyManager.getNetworkCountryIso(), "ru", true));
                        } catch (Exception ignored) {
                        }
                        if (!inRussia) {
                            inRussia = StringsKt.equals(Resources.getSystem().getConfiguration().getLocales().get(0).getCountry(), "ru", true);
                        }
                        // If install_date were absent, the fallback is now, which gives zero days.
                        long installDate = mainActivity.getSharedPreferences("settings", 0).getLong("install_date", System.currentTimeMillis());
                        long dayMillis = 86400000L;
                        // Integer division floors, so 71 hours since install gives 2 days and
                        // fails the three-day minimum.
                        long daysSinceInstall = (System.currentTimeMillis() - installDate) / dayMillis;
                        boolean installedLongEnough = daysSinceInstall >= 3L;
                        boolean enoughSplitLaunches = mainActivity.getSharedPreferences("settings", 0).getInt("split_launch_count", 0) >= 3;
                        long lastReviewPrompt = sharedPreferences5.getLong("last_review_prompt", 0L);
                        long lastSetback = sharedPreferences5.getLong("last_monetization_setback", 0L);
                        long currentTimeMillis4 = System.currentTimeMillis();
                        // Review needs no earlier completion, a country other than "ru", 3 days
                        // since install and 3 split launches. It also needs 14 whole days since
                        // both the last monetization setback and the last review prompt. Example:
                        // a review prompt 13.9 days ago floors to 13 and blocks.
                        boolean reviewEligible = !(reviewDone || inRussia || !installedLongEnough || !enoughSplitLaunches || (lastSetback != 0L && (currentTimeMillis4 - lastSetback) / dayMillis < 14L) || (lastReviewPrompt != 0L && (currentTimeMillis4 - lastReviewPrompt) / dayMillis < 14L));
                        boolean isProNow = OverlayPermissions.isPro(mainActivity);
                        long upgradeInstallDate = mainActivity.getSharedPreferences("settings", 0).getLong("install_date", System.currentTimeMillis());
                        long upgradeDays = (System.currentTimeMillis() - upgradeInstallDate) / dayMillis;
                        int upgradeSplitLaunches = mainActivity.getSharedPreferences("settings", 0).getInt("split_launch_count", 0);
                        long lastUpgradePrompt = mainActivity.getSharedPreferences("settings", 0).getLong("last_upgrade_prompt", 0L);
                        long currentTimeMillis5 = System.currentTimeMillis();
                        // The upgrade nudge needs a non-pro user, 7 days since install, 10 split
                        // launches, and 14 whole days since the last upgrade prompt or none
                        // recorded.
                        boolean upgradeNudge = !(isProNow || upgradeDays < 7L || upgradeSplitLaunches < 10 || (lastUpgradePrompt != 0L && (currentTimeMillis5 - lastUpgradePrompt) / dayMillis < 14L));
                        boolean shortcutActivation = false;
                        // Shortcut activation is checked only when prompts are allowed, the trial
                        // is active, the pro flag is off and the launcher supports pinned
                        // shortcuts.
                        if (promptsAllowed && OverlayPermissions.isTrialActive(mainActivity) && !mainActivity.getSharedPreferences("billing_prefs", 0).getBoolean("is_pro", false) && ShortcutManagerCompat.isRequestPinShortcutSupported(mainActivity)) {
                            long lastShown = mainActivity.getSharedPreferences("shortcut_activation", 0).getLong("last_shown", 0L);
                            // It repeats at most every 2 whole days and needs a suggested pair;
                            // case 10 picks the pair again rather than reusing this one.
                            shortcutActivation = (lastShown == 0L || (System.currentTimeMillis() - lastShown) / dayMillis >= 2L) && mainActivity.findShortcutOfferPair() != null;
                        }
                        // The announcement needs at least one saved pair and runs only until its
                        // shown flag is set.
                        boolean shortcutAnnounce = !PairStorage.INSTANCE.getPairs(mainActivity).isEmpty() && !mainActivity.getSharedPreferences("whatsnew", 0).getBoolean("shortcut_announce_shown", false);
                        // Picks the first true flag in a fixed priority order. The soft cooldown
                        // sits after the language prompt, so trial, pro, campaign and language
                        // prompts ignore it while review, upgrade and shortcut prompts wait.
                        // Example: with review and upgrade both eligible and the last soft prompt
                        // two days ago, REVIEW wins.
                        PromptType displayCandidate = freeTrial ? PromptType.FREE_TRIAL : trialExpired ? PromptType.TRIAL_EXPIRED : proEnded ? PromptType.PRO_ENDED : campaignGift ? PromptType.CAMPAIGN_GIFT : campaignEnding ? PromptType.CAMPAIGN_ENDING : campaignOffer ? PromptType.CAMPAIGN_OFFER : languageAvailable ? PromptType.LANGUAGE_AVAILABLE : !softPromptAllowed ? PromptType.NONE : reviewEligible ? PromptType.REVIEW : upgradeNudge ? PromptType.UPGRADE_NUDGE : shortcutActivation ? PromptType.SHORTCUT_ACTIVATION : shortcutAnnounce ? PromptType.SHORTCUT_ANNOUNCE : PromptType.NONE;
                        // shown starts true and is cleared by branches that may end up showing
                        // nothing; it drives the cooldown stamp and the notification request.
                        boolean shown = true;
                        int ordinal = displayCandidate.ordinal();
                        // Branches are keyed on the enum ordinal, so reordering the PromptType
                        // constants changes which branch runs; an unmatched ordinal throws.
                        switch (ordinal) {
                            case 0:
                                shown = false;
                                break;
                            case 1:
                                mainActivity.showTrialDialog();
                                break;
                            case 2:
                                // Marks the expired-trial dialog shown and applies free limits. It
                                // stamps both the upgrade-prompt and monetization-setback times,
                                // which hold off the upgrade nudge and the review prompt for 14
                                // days, then refreshes state and opens the pro dialog.
                                SharedPreferences.Editor edit = mainActivity.getSharedPreferences("billing_prefs", 0).edit();
                                edit.putBoolean("trial_expired_dialog_shown", true).apply();
                                OverlayPermissions.applyFreeLimits(mainActivity);
                                SharedPreferences.Editor edit2 = mainActivity.getSharedPreferences("settings", 0).edit();
                                edit2.putLong("last_upgrade_prompt", System.currentTimeMillis()).apply();
                                SharedPreferences.Editor edit3 = mainActivity.getSharedPreferences("settings", 0).edit();
                                edit3.putLong("last_monetization_setback", System.currentTimeMillis()).apply();
                                mainActivity.refreshBillingState();
                                mainActivity.updateProBadge();
                                MainActivity.showProDialog(mainActivity, true, false);
                                break;
                            case 3:
                                mainActivity.showManagePairsDialog();
                                break;
                            case 4:
                                // The grant end saved by the gift step is formatted in the user's
                                // date format and inserted into the message.
                                String format = DateFormat.getDateFormat(mainActivity).format(new Date(OverlayPermissions.getCampaignGrantEnd(mainActivity)));
                                AlertDialog.Builder title = new AlertDialog.Builder(mainActivity).setTitle(R.string.campaign_gift_title);
                                String string = mainActivity.getString(R.string.campaign_gift_message, format);
                                AlertDialog.Builder message = title.setMessage(string);
                                message.setPositiveButton(R.string.campaign_gift_ok, null).show();
                                break;
                            case 5:
                                // The shown flag is saved before the dialog opens, so later
                                // launches skip this notice however it is dismissed.
                                mainActivity.getSharedPreferences("billing_prefs", 0).edit().putBoolean("campaign_ending_shown", true).apply();
                                String format2 = DateFormat.getDateFormat(mainActivity).format(new Date(OverlayPermissions.getCampaignGrantEnd(mainActivity)));
                                String string2 = mainActivity.getString(R.string.campaign_gift_ending_title, format2);
                                AlertDialog.Builder title2 = new AlertDialog.Builder(mainActivity).setTitle(string2);
                                AlertDialog.Builder message2 = title2.setMessage(R.string.campaign_gift_ending_message);
                                message2.setPositiveButton(R.string.campaign_gift_ending_ok, null).show();
                                break;
                            case 6:
                                // Marked shown before the pro dialog opens, so the offer is ranked
                                // only once.
                                mainActivity.getSharedPreferences("billing_prefs", 0).edit().putBoolean("campaign_offer_shown", true).apply();
                                MainActivity.showProDialog(mainActivity, false, true);
                                break;
                            case 7:
                                // Counts as shown only if strings exist for the key; otherwise the
                                // soft cooldown is not stamped.
                                shown = false;
                                String whatsNewKey = mainActivity.getWhatsNewKey();
                                if (whatsNewKey != null) {
                                    IndonesianLanguageStrings indonesianLanguageStrings = (IndonesianLanguageStrings) LanguageSupport.languageNames.get(whatsNewKey);
                                    if (indonesianLanguageStrings != null) {
                                        // A per-language flag, with the key as its suffix, is
                                        // saved before the dialog opens.
                                        mainActivity.getSharedPreferences("whatsnew", 0).edit().putBoolean("lang_available_shown_".concat(whatsNewKey), true).apply();
                                        AlertDialog.Builder title3 = new AlertDialog.Builder(mainActivity).setTitle(indonesianLanguageStrings.bannerTitle);
                                        AlertDialog.Builder message3 = title3.setMessage(indonesianLanguageStrings.bannerMessage);
                                        AlertDialog.Builder positiveButton = message3.setPositiveButton(indonesianLanguageStrings.switchLabel, new DialogClickListener(2, whatsNewKey));
                                        AlertDialog.Builder negativeButton = positiveButton.setNegativeButton(indonesianLanguageStrings.keepLabel, null);
                                        DialogUtils.showDialog(negativeButton);
                                        shown = true;
                                    }
                                }
                                break;
                            case 8:
                                SharedPreferences sharedPreferences6 = mainActivity.getSharedPreferences("settings", 0);
                                // The review prompt time is saved before the request, so a failed
                                // request still waits 14 days before the next try.
                                sharedPreferences6.edit().putLong("last_review_prompt", System.currentTimeMillis()).apply();
                                Context applicationContext = mainActivity.getApplicationContext();
                                // The application context is preferred, with the activity used if
                                // it is null.
                                Context context = applicationContext == null ? mainActivity : applicationContext;
                                ReviewManager reviewManager = ReviewManagerFactory.create(context);
                                // Without the Play Store the request fails and nothing is shown.
                                Task<ReviewInfo> reviewFlow = reviewManager.requestReviewFlow();
                                // On success the review flow is launched, and once it closes the
                                // review counts as done.
                                reviewFlow.addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        reviewManager.launchReviewFlow(mainActivity, task.getResult()).addOnCompleteListener(done -> sharedPreferences6.edit().putBoolean("review_done", true).apply());
                                    }
                                });
                                break;
                            case 9:
                                mainActivity.showTrialEndedDialog();
                                break;
                            case 10:
                                // The pair is picked again; if none comes back, nothing is shown
                                // and the soft cooldown is not stamped.
                                AppPair pickSuggestedPair = mainActivity.findShortcutOfferPair();
                                shown = false;
                                if (pickSuggestedPair != null) {
                                    // Records that this pair was offered and when, which drives
                                    // the two-day spacing checked above.
                                    mainActivity.getSharedPreferences("shortcut_activation", 0).edit().putBoolean("offered_" + pickSuggestedPair.getId(), true).putLong("last_shown", System.currentTimeMillis()).apply();
                                    LayoutInflater layoutInflater = mainActivity.getLayoutInflater();
                                    View inflate = layoutInflater.inflate(R.layout.dialog_shortcut_announce, (ViewGroup) null);
                                    // The icon preview is optional: a null bitmap leaves the image
                                    // view as inflated.
                                    Bitmap createIconBitmap = ShortcutHelper.createIconBitmap(mainActivity, pickSuggestedPair.getFirstPackage(), pickSuggestedPair.getSecondPackage(), 0.0f);
                                    if (createIconBitmap != null) {
                                        ((ImageView) inflate.findViewById(R.id.shortcutPreview)).setImageBitmap(createIconBitmap);
                                    }
                                    ((TextView) inflate.findViewById(R.id.shortcutMessage)).setText(mainActivity.getString(R.string.shortcut_activation_message, pickSuggestedPair.getName()));
                                    AlertDialog.Builder title4 = new AlertDialog.Builder(mainActivity).setTitle(R.string.shortcut_activation_title);
                                    AlertDialog.Builder view = title4.setView(inflate);
                                    AlertDialog.Builder positiveButton2 = view.setPositiveButton(R.string.shortcut_activation_add, new PairDialogClickListener(mainActivity, pickSuggestedPair, 1));
                                    AlertDialog.Builder negativeButton2 = positiveButton2.setNegativeButton(R.string.shortcut_activation_later, null);
                                    AlertDialog showDialog = DialogUtils.showDialog(negativeButton2);
                                    // Counts as shown only when the helper returns a dialog.
                                    if (showDialog != null) {
                                        shown = true;
                                    }
                                }
                                break;
                            case 11:
                                // Marked shown up front so the announcement is ranked only once.
                                mainActivity.getSharedPreferences("whatsnew", 0).edit().putBoolean("shortcut_announce_shown", true).apply();
                                LayoutInflater layoutInflater2 = mainActivity.getLayoutInflater();
                                View inflate2 = layoutInflater2.inflate(R.layout.dialog_shortcut_announce, (ViewGroup) null);
                                ImageView imageView = (ImageView) inflate2.findViewById(R.id.shortcutPreview);
                                // The preview icon is built from two fixed package names rather
                                // than from a saved pair.
                                Bitmap createIconBitmap2 = ShortcutHelper.createIconBitmap(mainActivity, "com.google.android.youtube", "com.android.chrome", 0.0f);
                                if (createIconBitmap2 != null) {
                                    imageView.setImageBitmap(createIconBitmap2);
                                }
                                ((TextView) inflate2.findViewById(R.id.shortcutMessage)).setText(R.string.shortcut_announce_message);
                                AlertDialog.Builder view2 = new AlertDialog.Builder(mainActivity).setTitle(R.string.shortcut_announce_title).setView(inflate2);
                                AlertDialog.Builder positiveButton3 = view2.setPositiveButton(android.R.string.ok, null);
                                DialogUtils.showDialog(positiveButton3);
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        // Only a shown prompt stamps the soft cooldown, so a skipped language or
                        // shortcut prompt lets another prompt be tried on the next launch.
                        if (shown) {
                            mainActivity.getSharedPreferences("settings", 0).edit().putLong("last_soft_prompt", System.currentTimeMillis()).apply();
                        }
                        promptShown = shown;
                    }
                    // The resident notification is checked against the licence on every action-0
                    // pass, whether or not the demo was seen.
                    ShadeNotifier.notifyInBackground(mainActivity, null);
                    // The permission is asked only on API 33 or newer, after the demo, and only
                    // when no prompt appeared this run, so the two never stack.
                    if (demoSeen && !promptShown && Build.VERSION.SDK_INT >= 33) {
                        SharedPreferences sharedPreferences7 = mainActivity.getSharedPreferences("notif_ask_prefs", 0);
                        if (!sharedPreferences7.getBoolean("shade_notif_asked", false)) {
                            // A nonzero result means not granted; the asked flag is saved either
                            // way, so this step runs at most once.
                            if (mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                                mainActivity.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                            }
                            sharedPreferences7.edit().putBoolean("shade_notif_asked", true).apply();
                        }
                    }
                    // The static flag limits age-signal setup to one attempt per process; the
                    // "requested" preference limits it across launches.
                    if (demoSeen && !AgeSignalsState.initialized) {
                        AgeSignalsState.initialized = true;
                        SharedPreferences prefs = mainActivity.getSharedPreferences("age_signal_prefs", 0);
                        if (!prefs.getBoolean("requested", false)) {
                            AgeSignalsManager client = null;
                            try {
                                Context applicationContext = mainActivity.getApplicationContext();
                                // A failure while building the client is swallowed and the request
                                // is skipped.
                                client = AgeSignalsManagerFactory.create(applicationContext);
                            } catch (Exception ignored) {
                            }
                            if (client != null) {
                                PrefsHolder ageSignalPrefs = new PrefsHolder(prefs);
                                AgeSignalErrorLogger reporter = new AgeSignalErrorLogger(client, mainActivity);
                                AgeSignalsState requester = new AgeSignalsState(ageSignalPrefs, reporter);
                                if (!prefs.getBoolean("requested", false)) {
                                    MultiAction resultAction = new MultiAction(0, requester);
                                    try {
                                        // Without the Play service the task fails with an error
                                        // code, and "requested" stays unset for a later process.
                                        Task<AgeSignalsResult> signalTask = client.checkAgeSignals(AgeSignalsRequest.builder().build());
                                        // Both listeners run on the main thread.
                                        signalTask.addOnSuccessListener(result -> {
                                            Log.w("AgeSignals", "result=" + result);
                                            resultAction.invoke();
                                        });
                                        signalTask.addOnFailureListener(e -> AgeSignalErrorLogger.logError("query", e));
                                    } catch (Exception e) {
                                        // Any exception while building or posting the request is
                                        // logged under "call" and not rethrown.
                                        AgeSignalErrorLogger.logError("call", e);
                                    }
                                }
                            }
                        }
                    }
                    // The badge is refreshed last so it reflects any campaign grant or free limits
                    // applied above.
                    mainActivity.updateProBadge();
                }
                break;
            }
            case 1: {
                int defaultFlags = MainActivity.defaultFlags;
                // Billing is refreshed before the badge, and only then is pro-ended checked,
                // opening the manage-pairs dialog in that case.
                mainActivity.refreshBillingState();
                mainActivity.updateProBadge();
                if (OverlayPermissions.isProEnded(mainActivity)) {
                    mainActivity.showManagePairsDialog();
                }
                break;
            }
            default: {
                int noFlags = PairReorderCallback.NO_FLAGS;
                int defaultFlags = MainActivity.defaultFlags;
                // Any action other than 0 or 1 only refreshes the billing state.
                mainActivity.refreshBillingState();
                break;
            }
        }
    }
}
