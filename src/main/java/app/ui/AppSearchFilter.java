/*
 * invoke returns the filtered list directly, with no suspension point. The query is normalized
 * once. Each app's label is normalized and tested first, and its
 * package name only when the label misses.
 */
package app.ui;

import com.ralsanor.splitscreen.AppPickerActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Filters the picker's apps by a case-insensitive substring match on label or package name,
// both sides NFKC-normalized. An empty query returns the full list.
public final class AppSearchFilter implements Function0<List<AppEntry>> {
    /**
     * Raw search text; it is normalized only inside invoke.
     */
    public final String query;
    public final AppPickerActivity activity;

    public AppSearchFilter(AppPickerActivity appPickerActivity, String str) {
        this.query = str;
        this.activity = appPickerActivity;
    }

    @Override
    public final List<AppEntry> invoke() {
        String str = this.query;
        AppPickerActivity appPickerActivity = this.activity;
        List<AppEntry> result;
        // An empty query returns the activity's own apps list, not a copy, so later changes to
        // that list show in the result.
        if (str.length() == 0) {
            result = appPickerActivity.getApps();
        } else {
            // NFKC folds compatibility forms: full-width "ＡＢ" becomes "AB", and lowercasing then
            // gives "ab", which matches a label such as "Abc".
            String normalizedQuery = Normalizer.normalize(str, Normalizer.Form.NFKC);
            Intrinsics.checkNotNullExpressionValue(normalizedQuery, "normalize(...)");
            // Locale.ROOT keeps lowercasing the same whatever the device language is.
            String lowerQuery = normalizedQuery.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
            Iterable<AppEntry> iterable = appPickerActivity.getApps();
            ArrayList<AppEntry> arrayList = new ArrayList<>();
            for (AppEntry next : iterable) {
                AppEntry appEntry = next;
                String str2 = appEntry.label;
                Intrinsics.checkNotNullParameter(str2, "label");
                String str3 = appEntry.packageName;
                Intrinsics.checkNotNullParameter(str3, "packageName");
                // Each label is normalized the same way as the query, so both sides are compared
                // in one form.
                String normalizedLabel = Normalizer.normalize(str2, Normalizer.Form.NFKC);
                Intrinsics.checkNotNullExpressionValue(normalizedLabel, "normalize(...)");
                Locale locale = Locale.ROOT;
                String lowerLabel = normalizedLabel.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerLabel, "toLowerCase(...)");
                boolean z;
                if (StringsKt.contains(lowerLabel, lowerQuery, false)) {
                    z = true;
                } else {
                    // Reached only when the label misses, so package names are not normalized for
                    // entries whose label already matches.
                    String normalizedPackage = Normalizer.normalize(str3, Normalizer.Form.NFKC);
                    Intrinsics.checkNotNullExpressionValue(normalizedPackage, "normalize(...)");
                    String lowerPackage = normalizedPackage.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerPackage, "toLowerCase(...)");
                    z = StringsKt.contains(lowerPackage, lowerQuery, false);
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
