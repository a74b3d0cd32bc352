/*
 * Coroutine body started from MainActivity that brings the launcher shortcuts for saved app pairs
 * up to date. It collects the id "pair_" plus the pair id for every stored pair, and rebuilds all
 * shortcut icons when the stored icon design marker is not 15. It then enables or disables every
 * pair shortcut according to enable. invoke creates a fresh instance and calls invokeSuspend right
 * away, so all of this runs on the thread that calls invoke.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.LaunchActivity;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.PairStorage;
import com.ralsanor.splitscreen.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ShortcutRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final boolean enable;

    public ShortcutRefreshCoroutine(MainActivity mainActivity, boolean z, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.enable = z;
    }

    public ShortcutRefreshCoroutine(MainActivity mainActivity, boolean z) {
        this(mainActivity, z, null);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShortcutRefreshCoroutine(this.activity, this.enable, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ShortcutRefreshCoroutine coroutine = (ShortcutRefreshCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Context applicationContext = this.activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        List<AppPair> pairs = PairStorage.INSTANCE.getPairs(applicationContext);
        // With no pairs nothing happens: no icons are rebuilt, the marker is not written, and no
        // shortcut is enabled or disabled.
        if (!pairs.isEmpty()) {
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(pairs, 10));
            Iterator<AppPair> it = pairs.iterator();
            while (it.hasNext()) {
                arrayList.add("pair_" + it.next().getId());
            }
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("shortcut_helper", 0);
            // Rebuild shortcut icons once per icon design version.
            if (sharedPreferences.getInt("last_refresh_icon_design", -1) != 15) {
                ArrayList arrayList2 = new ArrayList();
                for (AppPair appPair : pairs) {
                    Bitmap bitmapCreateIconBitmap = ShortcutHelper.createIconBitmap(applicationContext, appPair.getFirstPackage(), appPair.getSecondPackage(), 24.0f);
                    ShortcutInfoCompat shortcutInfoCompatBuild = null;
                    // A pair whose icon bitmap is null gets no shortcut update and keeps its
                    // current icon.
                    if (bitmapCreateIconBitmap != null) {
                        Intent intent = new Intent(applicationContext, LaunchActivity.class);
                        intent.setAction("com.ralsanor.splitscreen.LAUNCH_PAIR");
                        intent.putExtra("pair_id", appPair.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The shortcut id uses the same "pair_" prefix as the ids collected above,
                        // so the enable or disable step below covers exactly these shortcuts.
                        shortcutInfoCompatBuild = new ShortcutInfoCompat.Builder(applicationContext, "pair_" + appPair.getId()).setShortLabel(appPair.getName()).setLongLabel(appPair.getName()).setIcon(IconCompat.createWithAdaptiveBitmap(bitmapCreateIconBitmap)).setIntent(intent).build();
                    }
                    if (shortcutInfoCompatBuild != null) {
                        arrayList2.add(shortcutInfoCompatBuild);
                    }
                }
                if (!arrayList2.isEmpty()) {
                    try {
                        ShortcutManagerCompat.updateShortcuts(applicationContext, arrayList2);
                        sharedPreferences.edit().putInt("last_refresh_icon_design", 15).apply();
                    } catch (Exception unused) {
                    }
                }
            }
            // Enabling uses the platform ShortcutManager directly, while disabling goes through
            // ShortcutManagerCompat with the shortcut_disabled_pro_required message; any exception
            // is swallowed, so a failure here ends the body quietly.
            try {
                if (this.enable) {
                    ShortcutManager shortcutManager = applicationContext.getSystemService(ShortcutManager.class);
                    if (shortcutManager != null) {
                        shortcutManager.enableShortcuts(arrayList);
                    }
                } else {
                    ShortcutManagerCompat.disableShortcuts(applicationContext, arrayList, applicationContext.getString(R.string.shortcut_disabled_pro_required));
                }
            } catch (Exception unused2) {
            }
        }
        return Unit.INSTANCE;
    }
}
