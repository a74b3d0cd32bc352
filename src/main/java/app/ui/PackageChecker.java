/*
 * Answers questions about other apps for the launch path, the app picker and Help: whether a
 * package is installed, whether a launcher activity can run in split screen, which packages keep
 * their previous split, the intent that opens the accessibility settings, and the Pro feature list.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ralsanor.splitscreen.R;

import java.util.Collections;
import java.util.Set;

public abstract class PackageChecker {

    /** Packages shown as supported in the picker whatever their activities declare; none yet. */
    public static final Set<String> flaggedPackages = Collections.emptySet();
    public static final Set<String> packageSet = flaggedPackages;

    /** Bottom apps whose earlier split is never dissolved before a launch; none yet. */
    public static final Set<String> noDissolvePackages = Collections.emptySet();

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /**
     * Apps built for Android 7 or later are resizeable by default, so they can take one half of the
     * split.
     */
    public static boolean isFlagged(ActivityInfo info) {
        return info.applicationInfo != null
                && info.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N;
    }

    /** Whether the launcher activity of an installed package can take one half of the split. */
    public static boolean isSupported(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(packageName);
        ActivityInfo info = launch == null ? null : launch.resolveActivityInfo(pm, 0);
        return flaggedPackages.contains(packageName) || (info != null && isFlagged(info));
    }

    public static Intent buildIntent(Context context) {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    /** The Pro features, one per line with a bullet, or in one line separated by commas. */
    public static String getProFeatureDisplayString(Context context, boolean bulleted) {
        String[] features = context.getResources().getStringArray(R.array.pro_features);
        return bulleted ? "• " + String.join("\n• ", features) : String.join(", ", features);
    }
}
