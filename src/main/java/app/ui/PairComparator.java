/*
 * Orders either launcher entries or app pairs, chosen by mode, with extra supplying what each
 * ordering needs: a PackageManager, a MainActivity to read launch counts from, or a map from pair
 * id to position. The list being sorted must hold the element type that matches the mode.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.MainActivity;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PairComparator implements Comparator {
    public final int mode;
    public final Object extra;

    public PairComparator(int mode, Object extra) {
        this.mode = mode;
        this.extra = extra;
    }

    // mode 0: by lowercase app label, falling back to the package name if the label can't be loaded.
    // mode 1: by launch count, most launched first. Otherwise: by the position map in extra,
    // unknown pairs last.
    @Override public int compare(Object a, Object b) {
        switch (mode) {
            case 1:
                MainActivity activity = (MainActivity) extra;
                String bId = ((AppPair) b).getId();
                Intrinsics.checkNotNullParameter(activity, "context");
                Intrinsics.checkNotNullParameter(bId, "pairId");
                // Counts are read from the "settings" preferences under "pair_launch_" plus the
                // pair id, defaulting to 0 for pairs never launched, and they are read again on
                // every comparison.
                int bCount = activity.getSharedPreferences("settings", 0).getInt("pair_launch_" + bId, 0);
                String aId = ((AppPair) a).getId();
                Intrinsics.checkNotNullParameter(aId, "pairId");
                int aCount = activity.getSharedPreferences("settings", 0).getInt("pair_launch_" + aId, 0);
                return Intrinsics.compare(bCount, aCount);
            case 0:
                ResolveInfo a0 = (ResolveInfo) a;
                String labelA;
                // Labels are lowercased with Locale.ROOT so the ordering doesn't change with the
                // device language, and any exception while loading a label falls back to the
                // package name.
                try {
                    labelA = a0.loadLabel((PackageManager) extra).toString().toLowerCase(Locale.ROOT);
                } catch (Exception e) {
                    String pn = a0.activityInfo.packageName;
                    labelA = pn.toLowerCase(Locale.ROOT);
                }
                ResolveInfo b0 = (ResolveInfo) b;
                String labelB;
                try {
                    labelB = b0.loadLabel((PackageManager) extra).toString().toLowerCase(Locale.ROOT);
                } catch (Exception e) {
                    String pn = b0.activityInfo.packageName;
                    labelB = pn.toLowerCase(Locale.ROOT);
                }
                // Strings are compared by UTF-16 code unit, not by a locale collator, so an
                // accented letter such as é sorts after z.
                return labelA.compareTo(labelB);
        }
        AppPair af = (AppPair) a;
        Map order = (Map) extra;
        Integer ia = (Integer) order.get(af.getId());
        // A missing position becomes Integer.MAX_VALUE, e.g. with only p1 mapped to 0, p1 sorts
        // before an unmapped p2; two unmapped pairs compare equal and keep their order under a
        // stable sort.
        int pa = ia != null ? ia : Integer.MAX_VALUE;
        AppPair bf = (AppPair) b;
        Integer ib = (Integer) order.get(bf.getId());
        int pb = ib != null ? ib : Integer.MAX_VALUE;
        return Integer.compare(pa, pb);
    }
}
