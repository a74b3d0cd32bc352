/*
 * Builds the drawer model from stored pairs and preferences, and keeps the user's item order.
 * buildDrawerModel keeps only pairs marked for the sidebar, splits them into single and dual
 * lists, sorts each by the comma-separated id order kept under "order_single" or "order_dual", and
 * converts them with toPairItemData. loadOrder, saveOrder and removeFromOrder read and write those
 * order strings in the "sideedge_prefs" preferences that also hold the appearance settings.
 */
package app.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.PairStorage;

import h1.b_2;
import h1.d_2;
import k1.c_2;
import k1.g_2;
import k1.j_2;
import license.LicenseChecker;
import s0.a_2;
import t0.i_2;
import t0.n_2;
import t0.p_2;
import t0.s_2;
import t0.t_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class SidebarHelper {
    /**
     * Folder palette; toPairItemData picks an entry by hashing the folder id, so different folders
     * can share a colour.
     */
    public static final List COLORS = a_2.u(new String[]{"#4C8DF5", "#57C18A", "#F0879F", "#E0A23C", "#3FB6C9"});

    public static DrawerModel buildDrawerModel(Context context) {
        i_2.h(context, "context");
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
        ArrayList singleItems = new ArrayList(g_2.O(orderedSingles));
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
        ArrayList dualItems = new ArrayList(g_2.O(orderedDuals));
        for (AppPair appPair : orderedDuals) {
            dualItems.add(toPairItemData(appPair));
        }
        // Every value is read fresh from "sideedge_prefs"; icon_size and height_preset pass
        // through a_2.f with bounds 24–56 and 0–2, and the fallback values match
        // DrawerModel.DEFAULT.
        return new DrawerModel(singleItems, dualItems, LicenseChecker.isPro(context), a_2.f(context.getSharedPreferences("sideedge_prefs", 0).getInt("icon_size", 28), 24, 56), context.getSharedPreferences("sideedge_prefs", 0).getBoolean("show_label", true), context.getSharedPreferences("sideedge_prefs", 0).getBoolean("dark", false), context.getSharedPreferences("sideedge_prefs", 0).getBoolean("handle_left", false), context.getSharedPreferences("sideedge_prefs", 0).getInt("handle_color", -11318601), context.getSharedPreferences("sideedge_prefs", 0).getInt("handle_alpha", 90), context.getSharedPreferences("sideedge_prefs", 0).getInt("nub_width", 16), context.getSharedPreferences("sideedge_prefs", 0).getInt("tab_height", 72), context.getSharedPreferences("sideedge_prefs", 0).getInt("bottom_margin", 0), a_2.f(context.getSharedPreferences("sideedge_prefs", 0).getInt("height_preset", 1), 0, 2), context.getSharedPreferences("sideedge_prefs", 0).getInt("tab_y", -1));
    }

    // Reads the comma-separated id order stored for the given list type.
    public static List loadOrder(Context context, String type) {
        // The key is "order_" plus the type, for example "order_single".
        String string = context.getSharedPreferences("sideedge_prefs", 0).getString("order_".concat(type), "");
        if (string == null) {
            string = "";
        }
        // A missing or empty stored string returns p_2.c without being split.
        if (string.length() == 0) {
            return p_2.c;
        }
        String[] delimiters = {","};
        String delimiter = delimiters[0];
        if (delimiter.length() != 0) {
            // The delimiter is always the single comma, so this split is the path taken for any
            // non-empty string.
            return j_2.h0(0, string, delimiter, false);
        }
        j_2.g0(0);
        List delimiterList = Arrays.asList(delimiters);
        i_2.g(delimiterList, "asList(...)");
        c_2 ranges = new c_2(string, 0, 0, new MultiLambda(2, delimiterList, false));
        t_2 rangeIterable = new t_2(ranges);
        ArrayList parts = new ArrayList<>(g_2.O(rangeIterable));
        Iterator iterator = rangeIterable.iterator();
        while (iterator.hasNext()) {
            b_2 range = (d_2) iterator.next();
            i_2.h(range, "range");
            parts.add(string.subSequence(Integer.valueOf(range.c).intValue(), Integer.valueOf(range.d).intValue() + 1).toString());
        }
        return parts;
    }

    public static void removeFromOrder(AppCompatActivity appCompatActivity, String type, String id) {
        i_2.h(appCompatActivity, "context");
        i_2.h(id, "id");
        // Entries equal to id are dropped from the loaded order, and the filtered list is then
        // passed to n_2.X together with this one-element list before being saved.
        List idList = a_2.t(id);
        Iterable<String> order = loadOrder(appCompatActivity, type);
        ArrayList arrayList = new ArrayList();
        for (String entry : order) {
            if (!i_2.b(entry, id)) {
                arrayList.add(entry);
            }
        }
        saveOrder(appCompatActivity, type, n_2.X(arrayList, idList));
    }

    public static void saveOrder(Context context, String type, ArrayList arrayList) {
        // Joins the ids with commas under "order_" plus type, the same form loadOrder splits.
        context.getSharedPreferences("sideedge_prefs", 0).edit().putString("order_".concat(type), n_2.V(arrayList, ",", null, null, null, 62)).apply();
    }

    // Sorts the pairs by the position of their ids in the given order.
    public static List orderByList(ArrayList arrayList, List order) {
        t_2 indexed = new t_2(new MultiAction(5, order));
        // The map capacity never drops below 16.
        int capacity = i_2.r(g_2.O(indexed));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap positions = new LinkedHashMap(capacity);
        Iterator it = indexed.iterator();
        while (it.hasNext()) {
            s_2 entry = (s_2) it.next();
            int index = entry.a;
            // If an id appears twice in the order, the later put overwrites the earlier one, so
            // the last position wins.
            positions.put((String) entry.b, Integer.valueOf(index));
        }
        return n_2.Y(arrayList, new PairComparator(2, positions));
    }

    public static DrawerItem toPairItemData(AppPair appPair) {
        String folderId = appPair.getFolderId();
        // A pair with no folder gets a null colour, which DrawerModel.hasFolderItems treats as not
        // in a folder; otherwise a folder id whose hashCode is 12 gives 12 % 5 = 2 and the colour
        // "#4C8DF5"'s neighbour two steps on, "#F0879F".
        return new DrawerItem(appPair.getId(), appPair.getFirstPackage(), appPair.getSecondPackage(), appPair.getFirstLabel(), appPair.getSecondLabel(), appPair.isSingle(), appPair.isFrozen(), folderId != null ? (String) COLORS.get(Math.abs(folderId.hashCode()) % COLORS.size()) : null);
    }
}
