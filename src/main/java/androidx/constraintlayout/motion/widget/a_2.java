/*
 * Runnable that holds one of fourteen deferred actions as a kind code plus a target and a payload,
 * which run casts to the types its branch expects. Some branches call library helpers. The app
 * branches launch a single target, show queued dialogs one per run, commit a folder rename, run a
 * settings action only while its activity is alive, refresh a shade notification, start app pairs
 * or single packages from the split screen service, and fill in upgrade prices. The constructor
 * only stores its arguments, so a mismatched target or payload fails with ClassCastException only
 * when run executes.
 */
package androidx.constraintlayout.motion.widget;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.DispatchQueue;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.android.billingclient.api.ProductDetails;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.ralsanor.splitscreen.LaunchActivity;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.SettingsActivity;
import com.ralsanor.splitscreen.SplitScreenService;
import com.ralsanor.splitscreen.UpgradeActivity;

import functions.BooleanCallback;
import functions.IndexedBooleanCallback;
import functions.ThunkAction;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.ui.BillingManager;
import app.ui.DialogDismissListener;
import app.ui.DialogUtils;
import app.ui.FolderHeader;
import app.ui.FolderViewHolder;
import app.ui.OfferDetails;
import app.ui.ProductOffers;
import app.ui.ShadeNotifier;
import app.ui.UpgradeDialogClickListener;

import databinding.ActivityBinding;

import support.CollectionUtils;
import support.DialogQueue;
import support.KotlinIntrinsics;

import tuples.LaunchPair;

public final class a_2 implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * Nothing here checks that kind matches the types of target and payload; the creator must pair
     * them the way run expects, for example kind 6 needs a LaunchActivity target and a String
     * payload.
     */
    public a_2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Intent intent;
        String string;
        // kind selects the action; target and payload are its arguments
        switch (kind) {
            case 0:
                ViewTransition.a((ViewTransition) this.target, (View[]) this.payload);
                return;
            case 1:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, (Typeface) this.payload);
                return;
            case 2:
                DispatchQueue.a((DispatchQueue) this.target, (Runnable) this.payload);
                return;
            case 3:
                ProfileInstallerInitializer.a((ProfileInstallerInitializer) this.target, (Context) this.payload);
                return;
            case 4:
                JobService jobService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.payload;
                int schedulerField = JobInfoSchedulerService.a;
                // Passing false reports the job as done without asking the scheduler to reschedule
                // it.
                jobService.jobFinished(jobParameters, false);
                return;
            case 5:
                BillingManager billingManager = (BillingManager) this.target;
                IndexedBooleanCallback indexedBooleanCallback = (IndexedBooleanCallback) this.payload;
                // The manager's stored callback is told first, then the caller's indexed callback,
                // with index 0; either may be null, and a null one is skipped.
                BooleanCallback booleanCallback = billingManager.pendingDetailsCallback;
                if (booleanCallback != null) {
                    booleanCallback.invoke(Boolean.TRUE);
                }
                if (indexedBooleanCallback != null) {
                    indexedBooleanCallback.invoke(0, Boolean.TRUE);
                    return;
                }
                return;
            case 6:
                LaunchActivity launchActivity = (LaunchActivity) this.target;
                String launchTarget = (String) this.payload;
                // Starts the requested target, then finishes the launching activity.
                launchActivity.launchSingle(launchTarget);
                launchActivity.finish();
                return;
            case 7:
                // shows the next queued dialog; the dismiss listener continues with the rest
                MainActivity mainActivity = (MainActivity) this.target;
                DialogQueue dialogQueue = (DialogQueue) this.payload;
                int defaultFlags = MainActivity.defaultFlags;
                // getClass makes a null activity fail here, before the queue is read or changed.
                mainActivity.getClass();
                AlertDialog alertDialog = null;
                // An empty queue ends the chain: a toast reports completion, no dialog is shown
                // and no dismiss listener is attached.
                if (dialogQueue.isEmpty()) {
                    Toast.makeText(mainActivity, "Dialog audit complete", 0).show();
                    return;
                }
                // Removes the head key, so each run uses up exactly one entry, whether or not a
                // case below matches it.
                String dialogKey = (String) dialogQueue.removeFirst();
                // Keys are matched by exact string, and several open methods whose names differ
                // from the key, for example pair_limit calls showConfirmDialog and frozen_item
                // calls showPairLimitDialog; check the called method, not the key, before changing
                // a dialog.
                switch (dialogKey) {
                    case "sideedge_announce": {
                        // Only the positive button has a listener, UpgradeDialogClickListener with
                        // mode 1; the negative button has none and simply closes the dialog.
                        AlertDialog.Builder announceBuilder = new AlertDialog.Builder(mainActivity).setTitle(R.string.sideedge_announce_title).setMessage(R.string.sideedge_announce_message).setPositiveButton(R.string.sideedge_open_settings, new UpgradeDialogClickListener(mainActivity, 1)).setNegativeButton(R.string.sideedge_done, null);
                        KotlinIntrinsics.checkNotNullValue(announceBuilder, "setNegativeButton(...)");
                        alertDialog = DialogUtils.showDialog(announceBuilder);
                        break;
                    }
                    case "sideedge_help": {
                        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(mainActivity).setTitle(R.string.sideedge_help_title).setMessage(R.string.sideedge_help_body).setPositiveButton(android.R.string.ok, null);
                        KotlinIntrinsics.checkNotNullValue(helpBuilder, "setPositiveButton(...)");
                        alertDialog = DialogUtils.showDialog(helpBuilder);
                        break;
                    }
                    case "accessibility":
                        alertDialog = mainActivity.showAccessibilityDialog();
                        break;
                    case "pro_ended":
                        alertDialog = mainActivity.showManagePairsDialog();
                        break;
                    case "frozen_item":
                        alertDialog = mainActivity.showPairLimitDialog(null);
                        break;
                    case "pair_limit":
                        alertDialog = mainActivity.showConfirmDialog();
                        break;
                    case "upgrade_nudge":
                        alertDialog = mainActivity.showTrialEndedDialog();
                        break;
                    case "free_trial":
                        alertDialog = mainActivity.showTrialDialog();
                        break;
                    case "promo_offer":
                        alertDialog = MainActivity.showProDialog(mainActivity, false, false, 3);
                        break;
                    case "promo_offer_expiry":
                        alertDialog = MainActivity.showProDialog(mainActivity, true, false, 2);
                        break;
                    case "folder_pro":
                        alertDialog = mainActivity.showSubscribeDialog();
                        break;
                    case "reorder_limit":
                        alertDialog = mainActivity.showPurchaseDialog();
                        break;
                    // An unknown key is still used up, but it only raises a toast; with no dialog
                    // to attach a listener to, the chain stops here and any later keys stay in the
                    // queue.
                    default:
                        Toast.makeText(mainActivity, "Unknown dialog: ".concat(dialogKey), 0).show();
                        break;
                }
                // A show method that returns null also stops the chain; otherwise the listener
                // gets the activity and the same queue, now one entry shorter.
                if (alertDialog != null) {
                    alertDialog.setOnDismissListener(new DialogDismissListener(mainActivity, dialogQueue));
                    return;
                }
                return;
            case 8:
                FolderViewHolder folderViewHolder = (FolderViewHolder) this.target;
                FolderHeader folderHeader = (FolderHeader) this.payload;
                int itemType = FolderViewHolder.ITEM_TYPE;
                // The rename is committed against the folder the header carries, not against the
                // header itself.
                folderViewHolder.commitRename(folderHeader.folder);
                return;
            case 9:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                ThunkAction thunkAction = (ThunkAction) this.payload;
                String[] languageTags = SettingsActivity.languageTags;
                // A finishing or destroyed activity drops the action, so a run that arrives late
                // never touches a dead activity.
                if (settingsActivity.isFinishing() || settingsActivity.isDestroyed()) {
                    return;
                }
                thunkAction.invoke();
                return;
            case 10:
                Context context = (Context) this.target;
                ThunkAction completion = (ThunkAction) this.payload;
                // The finally block runs the completion even when the null check or the refresh
                // throws, so a waiting caller is always called back; the exception still
                // propagates afterwards.
                try {
                    ExecutorService backgroundExecutor = ShadeNotifier.backgroundExecutor;
                    KotlinIntrinsics.checkNotNull(context);
                    ShadeNotifier.refreshShadeNotification(context);
                } finally {
                    if (completion != null) {
                        completion.invoke();
                    }
                }
                return;
            case 11:
                SplitScreenService splitScreenService = (SplitScreenService) this.target;
                kotlin.Pair launchPair = (kotlin.Pair) this.payload;
                splitScreenService.launchLegacyPair((String) launchPair.getFirst(), (String) launchPair.getSecond());
                return;
            case 12:
                SplitScreenService launchService = (SplitScreenService) this.target;
                String packageName = (String) this.payload;
                SplitScreenService serviceInstance = SplitScreenService.instance;
                // getLaunchIntentForPackage returns null for a package that has no launcher entry;
                // in that case intent stays null and nothing is started.
                Intent launchIntentForPackage = launchService.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntentForPackage == null) {
                    intent = null;
                } else {
                    launchIntentForPackage.addFlags(268435456);
                    intent = launchIntentForPackage;
                }
                if (intent != null) {
                    launchService.startActivity(intent);
                    return;
                }
                return;
            default:
                // fills in the price labels for each loaded product
                UpgradeActivity upgradeActivity = (UpgradeActivity) this.target;
                List details = (List) this.payload;
                int defaultState = UpgradeActivity.DEFAULT_STATE;
                upgradeActivity.getSharedPreferences("billing_prefs", 0).getBoolean("is_pro", false);
                Iterator<?> iterator = details.iterator();
                // Each product is matched on its id, first by hash and then by equals, so a hash
                // match alone never picks a branch; ids other than pro_annual, pro_lifetime and
                // pro_month are skipped without changing anything.
                while (iterator.hasNext()) {
                    ProductDetails productDetails = (ProductDetails) iterator.next();
                    String productId = productDetails.getProductId();
                    int hashCode = productId.hashCode();
                    if (hashCode != -1202011538) {
                        if (hashCode != -703703781) {
                            if (hashCode == 1047875505 && productId.equals("pro_annual")) {
                                List<ProductDetails.SubscriptionOfferDetails> annualOffers = productDetails.getSubscriptionOfferDetails();
                                // Takes the first subscription offer and then the last of its
                                // pricing phases; for phases [intro, regular] the regular phase's
                                // price is shown, and a null anywhere along the chain leaves the
                                // price null.
                                ProductDetails.SubscriptionOfferDetails annualOffer = annualOffers != null ? (ProductDetails.SubscriptionOfferDetails) CollectionUtils.firstOrNull(annualOffers) : null;
                                ProductDetails.PricingPhases pricingPhases = annualOffer != null ? annualOffer.getPricingPhases() : null;
                                List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases != null ? pricingPhases.getPricingPhaseList() : null;
                                ProductDetails.PricingPhase pricingPhase = pricingPhaseList != null ? (ProductDetails.PricingPhase) CollectionUtils.lastOrNull(pricingPhaseList) : null;
                                String formattedPrice = pricingPhase != null ? pricingPhase.getFormattedPrice() : null;
                                ActivityBinding yearlyBinding = upgradeActivity.binding;
                                // If the binding was never set, throwUninitialized throws, and if
                                // it ever returned, the throw null after it would raise a
                                // NullPointerException, so an unset binding always ends run here.
                                if (yearlyBinding == null) {
                                    KotlinIntrinsics.throwUninitialized("binding");
                                    throw null;
                                }
                                // A known price p fills the yearly format string; a missing price,
                                // or a null formatted string, uses the fallback resource, so the
                                // label is always set to some text.
                                if (formattedPrice == null || (string = upgradeActivity.getString(R.string.yearly_price_format, formattedPrice)) == null) {
                                    string = upgradeActivity.getString(R.string.yearly_price_fallback);
                                    KotlinIntrinsics.checkNotNullValue(string, "getString(...)");
                                }
                                yearlyBinding.yearlyPriceText.setText(string);
                                ActivityBinding yearlyButtonBinding = upgradeActivity.binding;
                                if (yearlyButtonBinding == null) {
                                    KotlinIntrinsics.throwUninitialized("binding");
                                    throw null;
                                }
                                // !true is false, so the button is always disabled once its label
                                // is filled; the lifetime and monthly branches do the same.
                                yearlyButtonBinding.yearlyButton.setEnabled(!true);
                            }
                        } else if (productId.equals("pro_lifetime")) {
                            // The lifetime price comes first from the base offer found among the
                            // product's offers and falls back to the one-time purchase offer only
                            // when that is missing; if both are missing, the fallback text is
                            // shown.
                            OfferDetails findBaseOffer = ProductOffers.findBaseOffer(ProductOffers.getOffers(productDetails));
                            String lifetimePrice = findBaseOffer != null ? findBaseOffer.formattedPrice : null;
                            if (lifetimePrice == null) {
                                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                                lifetimePrice = oneTimePurchaseOfferDetails != null ? oneTimePurchaseOfferDetails.getFormattedPrice() : null;
                            }
                            ActivityBinding lifetimeBinding = upgradeActivity.binding;
                            if (lifetimeBinding == null) {
                                KotlinIntrinsics.throwUninitialized("binding");
                                throw null;
                            }
                            if (lifetimePrice == null || (string = upgradeActivity.getString(R.string.lifetime_price_format, lifetimePrice)) == null) {
                                string = upgradeActivity.getString(R.string.lifetime_price_fallback);
                                KotlinIntrinsics.checkNotNullValue(string, "getString(...)");
                            }
                            lifetimeBinding.lifetimePriceText.setText(string);
                            ActivityBinding lifetimeButtonBinding = upgradeActivity.binding;
                            if (lifetimeButtonBinding == null) {
                                KotlinIntrinsics.throwUninitialized("binding");
                                throw null;
                            }
                            lifetimeButtonBinding.lifetimeButton.setEnabled(!true);
                        }
                    } else if (productId.equals("pro_month")) {
                        // The monthly plan follows the annual chain: first offer, last pricing
                        // phase, then the format or fallback string.
                        List<ProductDetails.SubscriptionOfferDetails> monthlyOffers = productDetails.getSubscriptionOfferDetails();
                        ProductDetails.SubscriptionOfferDetails monthlyOffer = monthlyOffers != null ? (ProductDetails.SubscriptionOfferDetails) CollectionUtils.firstOrNull(monthlyOffers) : null;
                        ProductDetails.PricingPhases monthlyPricingPhases = monthlyOffer != null ? monthlyOffer.getPricingPhases() : null;
                        List<ProductDetails.PricingPhase> monthlyPhaseList = monthlyPricingPhases != null ? monthlyPricingPhases.getPricingPhaseList() : null;
                        ProductDetails.PricingPhase monthlyPhase = monthlyPhaseList != null ? (ProductDetails.PricingPhase) CollectionUtils.lastOrNull(monthlyPhaseList) : null;
                        String monthlyPrice = monthlyPhase != null ? monthlyPhase.getFormattedPrice() : null;
                        ActivityBinding monthlyBinding = upgradeActivity.binding;
                        if (monthlyBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        if (monthlyPrice == null || (string = upgradeActivity.getString(R.string.monthly_price_format, monthlyPrice)) == null) {
                            string = upgradeActivity.getString(R.string.monthly_price_fallback);
                            KotlinIntrinsics.checkNotNullValue(string, "getString(...)");
                        }
                        monthlyBinding.monthlyPriceText.setText(string);
                        ActivityBinding monthlyButtonBinding = upgradeActivity.binding;
                        if (monthlyButtonBinding == null) {
                            KotlinIntrinsics.throwUninitialized("binding");
                            throw null;
                        }
                        monthlyButtonBinding.monthlyButton.setEnabled(!true);
                    }
                }
                return;
        }
    }
}
