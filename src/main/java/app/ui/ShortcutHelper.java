/*
 * Builds shortcut icons from installed apps' icons and pins launcher shortcuts for pairs.
 * createIconBitmap loads the icons through PackageManager and returns null when either cannot be
 * loaded. createShortcut draws the icon with a 24 px offset and pins a shortcut whose id is
 * "pair_" plus the pair id. That id and offset are the same ones ShortcutRefreshCoroutine uses
 * when it rebuilds icons.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.LaunchActivity;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ShortcutHelper {

    /**
     * Draws a 384x384 icon on black: one centered app icon, or two stacked icons with a divider line.
     * The icons' center is shifted left by the given offset.
     */
    public static Bitmap createIconBitmap(Context context, String pkg1, String pkg2, float adjustXoffset) {
        PackageManager pm = context.getPackageManager();
        int targetSize = 384;
        int iconSize = 172;
        int iconGap = 296;
        float topY;
        float bottomY;
        float leftX;
        float rightX;
        Drawable firstIcon;
        try {
            // Any failure to load the first icon, such as an uninstalled package, returns null
            // rather than a partial bitmap.
            firstIcon = pm.getApplicationIcon(pkg1);
        } catch(Exception e) { return null; }

        Intrinsics.checkNotNull(firstIcon);
        Drawable secondIcon = null;
        // A blank second package means a single-app pair. A non-blank package that fails to load
        // makes the whole icon fail.
        if (!StringsKt.isBlank(pkg2)) {
            try {
                secondIcon = pm.getApplicationIcon(pkg2);
            } catch (Exception e) {
                return null;
            }

        }
        // Worked with offset 24: f9 = 192 and centerX = 168. f11 = 192 - 148 = 44, leftX = 82 and
        // rightX = 254. topY = 132.8 and bottomY = 251.2. The halvings of 296 and 172 are integer
        // divisions, but both are exact.
        float f9 = targetSize / 2.0f;
        float centerX = f9 - adjustXoffset;
        float f11 = f9 - (iconGap / 2);
        leftX = centerX - (iconSize / 2);
        rightX = leftX + iconSize;
        topY = (f11 + 88.8f);
        bottomY = (f11 + 207.2f);
        Bitmap createBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        canvas.drawRect(0.0f, 0.0f, 384.0f, 384.0f, paint);
        if (secondIcon == null) {
            // A single icon is 136 px square centred at (168, 192), which gives bounds 100..236 by
            // 124..260.
            firstIcon.setBounds((int) (centerX - 68), (int) (f9 - 68), (int) (centerX + 68), (int) (f9 + 68));
            firstIcon.draw(canvas);
        } else {
            // Each of the two icons is 104 px wide (116..220); the int casts truncate the edges.
            // The first spans 80..184 vertically and the second 199..303.
            firstIcon.setBounds((int) (centerX - 52), (int) (topY - 52.0f), (int) (centerX + 52), (int) (topY + 52.0f));
            firstIcon.draw(canvas);
            secondIcon.setBounds((int) (centerX - 52), (int) (bottomY - 52.0f), (int) (centerX + 52), (int) (bottomY + 52.0f));
            secondIcon.draw(canvas);
            Paint paint2 = new Paint();
            paint2.setColor(Color.parseColor("#90A4AE"));
            paint2.setStrokeWidth(6.0f);
            paint2.setAntiAlias(true);
            // The divider runs at y 192 from x 100 to 236, in the gap between the two icons.
            canvas.drawLine(leftX + 18.0f, f9, rightX - 18.0f, f9, paint2);
        }
        return createBitmap;
    }

    public static void createShortcut(MainActivity activity, AppPair pair) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(pair, "pair");
        // When the launcher cannot pin shortcuts, a failure toast is shown and no icon is built.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            Toast.makeText(activity, R.string.shortcut_create_failed, Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap icon = createIconBitmap(activity, pair.getFirstPackage(), pair.getSecondPackage(), 24.0f);
        // A missing app icon also ends with the failure toast and pins nothing.
        if (icon == null) {
            Toast.makeText(activity, R.string.shortcut_create_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.setAction("com.ralsanor.splitscreen.LAUNCH_PAIR");
        intent.putExtra("pair_id", pair.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id is the "pair_" prefix plus the pair id, so pinning the same pair again refers to
        // the same shortcut.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "pair_" + pair.getId()).setShortLabel(pair.getName()).setLongLabel(pair.getName()).setIcon(IconCompat.createWithAdaptiveBitmap(icon)).setIntent(intent).build();
        Intrinsics.checkNotNullExpressionValue(shortcut, "build(...)");
        // No IntentSender is passed, so this code gets no notice of whether the user accepted the
        // pin.
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }
}
