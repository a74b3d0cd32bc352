/*
 * Builds the drawer model from stored pairs and preferences, and keeps the user's item order.
 * buildDrawerModel keeps only pairs marked for the sidebar, splits them into single and dual
 * lists, sorts each by the comma-separated id order kept under "order_single" or "order_dual", and
 * converts them with toPairItemData. loadOrder, saveOrder and moveToEndOfOrder read and write those
 * order strings in the "sideedge_prefs" preferences that also hold the appearance settings.
 */
package app.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.PairStorage;

import app.access.OverlayPermissions;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class SidebarHelper {
    /**
     * Folder palette; toPairItemData picks an entry by hashing the folder id, so different folders
     * can share a colour.
     */
    public static final List COLORS = ArraysKt.asList(new String[]{"#4C8DF5", "#57C18A", "#F0879F", "#E0A23C", "#3FB6C9"});

    public static DrawerModel buildDrawerModel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Pairs are filtered on every call; nothing is cached, so each rebuild reflects current
        // storage.
        Iterable<AppPair> pairs = PairStorage.INSTANCE.getPairs(context);
        ArrayList sidebarPairs = new ArrayList();
        for (Object pair : pairs) {
            if (((AppPair) pair).getInSidebar()) {
                sidebarPairs.add(pair);
            }
        }
        ArrayList singlePairs = new ArrayList();
        for (Object pair : sidebarPairs) {
            if (((AppPair) pair).isSingle()) {
                singlePairs.add(pair);
            }
        }
        // Singles and duals each use their own saved order, so reordering one list never affects
        // the other.
        Iterable<AppPair> orderedSingles = orderByList(singlePairs, loadOrder(context, "single"));
        ArrayList singleItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(orderedSingles, 10));
        for (AppPair appPair : orderedSingles) {
            singleItems.add(toPairItemData(appPair));
        }
        ArrayList dualPairs = new ArrayList();
        for (Object pair : sidebarPairs) {
            if (!((AppPair) pair).isSingle()) {
                dualPairs.add(pair);
            }
        }
        Iterable<AppPair> orderedDuals = orderByList(dualPairs, loadOrder(context, "dual"));
        ArrayList dualItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(orderedDuals, 10));
        for (AppPair appPair : orderedDuals) {
            dualItems.add(toPairItemData(appPair));
        }
        // Every value is read fresh from "sideedge_prefs"; icon_size and height_preset pass
        // through coerceIn with bounds 24–56 and 0–2, and the fallback values match
        // DrawerModel.DEFAULT.
        return new DrawerModel(singleItems, dualItems, OverlayPermissions.isPro(context), RangesKt.coerceIn(context.getSharedPreferences("sideedge_prefs", 0).getInt("icon_size", 28), 24, 56), context.getSharedPreferences("sideedge_prefs", 0).getBoolean("show_label", true), context.getSharedPreferences("sideedge_prefs", 0).getBoolean("dark", false), context.getSharedPreferences("sideedge_prefs", 0).getBoolean("handle_left", false), context.getSharedPreferences("sideedge_prefs", 0).getInt("handle_color", -11318601), context.getSharedPreferences("sideedge_prefs", 0).getInt("handle_alpha", 90), context.getSharedPreferences("sideedge_prefs", 0).getInt("nub_width", 16), context.getSharedPreferences("sideedge_prefs", 0).getInt("tab_height", 72), context.getSharedPreferences("sideedge_prefs", 0).getInt("bottom_margin", 0), RangesKt.coerceIn(context.getSharedPreferences("sideedge_prefs", 0).getInt("height_preset", 1), 0, 2), context.getSharedPreferences("sideedge_prefs", 0).getInt("tab_y", -1));
    }

    // Reads the comma-separated id order stored for the given list type.
    public static List loadOrder(Context context, String type) {
        // The key is "order_" plus the type, for example "order_single".
        String string = context.getSharedPreferences("sideedge_prefs", 0).getString("order_".concat(type), "");
        if (string == null) {
            string = "";
        }
        // A missing or empty stored string returns an empty list without being split.
        if (string.length() == 0) {
            return CollectionsKt.emptyList();
        }
        String[] delimiters = {","};
        String delimiter = delimiters[0];
        if (delimiter.length() != 0) {
            // The delimiter is always the single comma, so this split is the path taken for any
            // non-empty string.
            return StringsKt.split(string, new String[]{delimiter}, false, 0);
        }
        return StringsKt.split(string, delimiters, false, 0);
    }

    public static void moveToEndOfOrder(AppCompatActivity appCompatActivity, String type, String id) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "context");
        Intrinsics.checkNotNullParameter(id, "id");
        // Entries equal to id are dropped from the loaded order and id is appended, so the entry
        // goes last; the list is then saved.
        Iterable<String> order = loadOrder(appCompatActivity, type);
        ArrayList arrayList = new ArrayList();
        for (String entry : order) {
            if (!Intrinsics.areEqual(entry, id)) {
                arrayList.add(entry);
            }
        }
        arrayList.add(id);
        saveOrder(appCompatActivity, type, arrayList);
    }

    public static void saveOrder(Context context, String type, List ids) {
        // Joins the ids with commas under "order_" plus type, the same form loadOrder splits.
        context.getSharedPreferences("sideedge_prefs", 0).edit().putString("order_".concat(type), CollectionsKt.joinToString(ids, ",", "", "", -1, "...", null)).apply();
    }

    // Sorts the pairs by the position of their ids in the given order.
    public static List orderByList(ArrayList arrayList, List order) {
        Iterable<IndexedValue> indexed = CollectionsKt.withIndex(order);
        // The map capacity never drops below 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(indexed, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap positions = new LinkedHashMap(capacity);
        Iterator it = indexed.iterator();
        while (it.hasNext()) {
            IndexedValue entry = (IndexedValue) it.next();
            int index = entry.getIndex();
            // If an id appears twice in the order, the later put overwrites the earlier one, so
            // the last position wins.
            positions.put((String) entry.getValue(), Integer.valueOf(index));
        }
        return CollectionsKt.sortedWith(arrayList, new PairComparator(2, positions));
    }

    public static DrawerItem toPairItemData(AppPair appPair) {
        String folderId = appPair.getFolderId();
        // A pair with no folder gets a null colour, which DrawerModel.hasFolderItems treats as not
        // in a folder; otherwise a folder id whose hashCode is 12 gives 12 % 5 = 2 and the colour
        // "#4C8DF5"'s neighbour two steps on, "#F0879F".
        return new DrawerItem(appPair.getId(), appPair.getFirstPackage(), appPair.getSecondPackage(), appPair.getFirstLabel(), appPair.getSecondLabel(), appPair.isSingle(), appPair.isFrozen(), folderId != null ? (String) COLORS.get(Math.abs(folderId.hashCode()) % COLORS.size()) : null);
    }
}
