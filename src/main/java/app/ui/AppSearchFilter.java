/*
 * Runs as a suspend block. invoke builds a fresh copy for the same activity and query and runs
 * invokeSuspend at once; that method has no suspension point and returns the filtered list
 * directly. The query is normalized once. Each app's label is normalized and tested first, and its
 * package name only when the label misses.
 */
package app.ui;

import base.AppLog;
import base.Success;
import com.ralsanor.splitscreen.AppPickerActivity;
import extensions.LocaleUtil;
import functions.IndexedBooleanCallback;
import lambdas.SuspendBlock;
import runtime.KotlinIntrinsics;
import scope.TaskScope;
import suspension.SuspendState;
import tasks.TaskContinuation;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Filters the picker's apps by a case-insensitive substring match on label or package name,
// both sides NFKC-normalized. An empty query returns the full list.
public final class AppSearchFilter extends SuspendBlock implements IndexedBooleanCallback {
    /**
     * Raw search text; it is normalized only inside invokeSuspend.
     */
    public final String query;
    public final AppPickerActivity activity;

    public AppSearchFilter(AppPickerActivity appPickerActivity, String str, TaskContinuation continuation) {
        super(continuation);
        this.query = str;
        this.activity = appPickerActivity;
    }

    @Override
    public final TaskContinuation create(Object obj, TaskContinuation continuation) {
        String str = this.query;
        return new AppSearchFilter(this.activity, str, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AppSearchFilter) create((TaskScope) obj, (TaskContinuation) obj2)).invokeSuspend(Success.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
        AppLog.rethrowFailure(obj);
        String str = this.query;
        AppPickerActivity appPickerActivity = this.activity;
        List result;
        // An empty query returns the activity's own apps list, not a copy, so later changes to
        // that list show in the result.
        if (str.length() == 0) {
            result = appPickerActivity.apps;
        } else {
            // NFKC folds compatibility forms: full-width "ＡＢ" becomes "AB", and lowercasing then
            // gives "ab", which matches a label such as "Abc".
            String normalizedQuery = Normalizer.normalize(str, Normalizer.Form.NFKC);
            KotlinIntrinsics.checkResultNotNull(normalizedQuery, "normalize(...)");
            // Locale.ROOT keeps lowercasing the same whatever the device language is.
            String lowerQuery = normalizedQuery.toLowerCase(Locale.ROOT);
            KotlinIntrinsics.checkResultNotNull(lowerQuery, "toLowerCase(...)");
            Iterable iterable = appPickerActivity.apps;
            ArrayList arrayList = new ArrayList();
            for (Object next : iterable) {
                AppEntry appEntry = (AppEntry) next;
                String str2 = appEntry.label;
                KotlinIntrinsics.checkParameterNotNull(str2, "label");
                String str3 = appEntry.packageName;
                KotlinIntrinsics.checkParameterNotNull(str3, "packageName");
                // Each label is normalized the same way as the query, so both sides are compared
                // in one form.
                String normalizedLabel = Normalizer.normalize(str2, Normalizer.Form.NFKC);
                KotlinIntrinsics.checkResultNotNull(normalizedLabel, "normalize(...)");
                Locale locale = Locale.ROOT;
                String lowerLabel = normalizedLabel.toLowerCase(locale);
                KotlinIntrinsics.checkResultNotNull(lowerLabel, "toLowerCase(...)");
                boolean z;
                if (LocaleUtil.containsText(lowerLabel, lowerQuery, false)) {
                    z = true;
                } else {
                    // Reached only when the label misses, so package names are not normalized for
                    // entries whose label already matches.
                    String normalizedPackage = Normalizer.normalize(str3, Normalizer.Form.NFKC);
                    KotlinIntrinsics.checkResultNotNull(normalizedPackage, "normalize(...)");
                    String lowerPackage = normalizedPackage.toLowerCase(locale);
                    KotlinIntrinsics.checkResultNotNull(lowerPackage, "toLowerCase(...)");
                    z = LocaleUtil.containsText(lowerPackage, lowerQuery, false);
                }
                if (z) {
                    arrayList.add(next);
                }
            }
            // Matches keep their order from apps; if nothing matches, the result is an empty list.
            result = arrayList;
        }
        return result;
    }
}
