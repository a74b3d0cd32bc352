/*
 * Runs as a suspendable block: invoke makes a fresh instance bound to the given continuation and
 * runs invokeSuspend, which looks up the icon through the application's package manager. The
 * icon's constant state is stored in AppIconCache under the package name, and the caller gets a
 * drawable, or null when the package is not installed.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

// Loads an app's icon, caching its constant state in AppIconCache.
public final class AppIconLoader2 extends w0.h_2 implements d1.p_2 {
    public final Context context;
    public final String packageName;

    public AppIconLoader2(Context context, String packageName, u0.e_2 continuation) {
        super(continuation);
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Each call builds a new loader with the same context and package, so every run has its own
     * continuation.
     */
    @Override public u0.e_2 create(Object value, u0.e_2 continuation) {
        return new AppIconLoader2(context, packageName, continuation);
    }

    @Override public Object invoke(Object coroutineScope, Object continuation) {
        return ((AppIconLoader2) create((l1.y_2) coroutineScope, (u0.e_2) continuation)).invokeSuspend(s0.i_2.a);
    }

    @Override public Object invokeSuspend(Object result) {
        String pkg = this.packageName;
        s0.a_2.E(result);
        // The application context is used, so the lookup doesn't depend on the calling activity.
        android.content.pm.PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            Drawable icon = pm.getApplicationIcon(pkg);
            Drawable.ConstantState override = icon.getConstantState();
            if (override != null) {
                AppIconCache.cache.put(pkg, override);
            }
            Drawable.ConstantState cs = icon.getConstantState();
            if (cs != null) {
                // A new drawable made from the constant state is returned instead of the icon
                // itself; the icon is the fallback when there is no state or no new drawable.
                Drawable nd = cs.newDrawable();
                if (nd != null) return nd;
            }
            return icon;
        } catch (PackageManager.NameNotFoundException nf) {
            // Package not installed: no icon.
        }
        return null;
    }
}
