/*
 * Keeps the user's color theme choices in the "theme_prefs" preferences file: the selected theme
 * name, an optional color per custom slot stored under "custom_color_" plus the slot key, and a
 * rainbow speed. Getters fall back to defaults, so callers never see a missing theme or speed;
 * only getCustomColor can return null.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsanor.splitscreen.ColorThemeActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ThemeStore {
    public static final List<String> customSlots;
    public static final List<String> rainbowSpeeds;

    static {
        // Built-in theme names; the list itself is not kept.
        CollectionsKt.listOf(new String[]{"default", "matcha", "sakura", "ai", "sumi", "momiji", "fuji", "kachou", "kintsugi", "yuunagi", "yukimi"});
        // Slot keys that pair with the "custom_color_" prefix, so slot "custom_2" is stored under
        // "custom_color_custom_2"; the color accessors accept any key and do not check it against
        // this list.
        customSlots = CollectionsKt.listOf(new String[]{"custom_1", "custom_2", "custom_3"});
        // Allowed rainbow speeds; getRainbowSpeed uses this list to reject stored values outside
        // it.
        rainbowSpeeds = CollectionsKt.listOf(new String[]{"slow", "normal", "fast"});
    }

    public static String getColorTheme(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String colorTheme = context.getSharedPreferences("theme_prefs", 0).getString("color_theme", "default");
        // The null check means this method never returns null, whatever is stored.
        return colorTheme == null ? "default" : colorTheme;
    }

    public static String getCustomColor(Context context, String slotKey) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(slotKey, "slotKey");
        // Null means the slot has no color: it was either never set or cleared by setCustomColor
        // with a null color.
        return context.getSharedPreferences("theme_prefs", 0).getString("custom_color_".concat(slotKey), null);
    }

    public static String getRainbowSpeed(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("theme_prefs", 0);
        String string = sharedPreferences.getString("rainbow_speed", "slow");
        List<String> list = rainbowSpeeds;
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Unknown stored values fall back to "slow".
        return list.contains(string) ? string : "slow";
    }

    public static void setColorTheme(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "theme");
        // The name is stored unchecked, so getColorTheme returns whatever string was saved here.
        context.getSharedPreferences("theme_prefs", 0).edit().putString("color_theme", str).apply();
    }

    public static void setCustomColor(ColorThemeActivity colorThemeActivity, String str, String str2) {
        Intrinsics.checkNotNullParameter(colorThemeActivity, "context");
        Intrinsics.checkNotNullParameter(str, "slotKey");
        SharedPreferences.Editor edit = colorThemeActivity.getSharedPreferences("theme_prefs", 0).edit();
        String str3 = "custom_color_".concat(str);
        // A null color clears the slot.
        if (str2 == null) {
            edit.remove(str3);
        } else {
            edit.putString(str3, str2);
        }
        edit.apply();
    }
}
