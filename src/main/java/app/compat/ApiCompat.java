/*
 * Thin static wrappers for platform calls that need a recent API level: typed parcelable lookups
 * from an intent extra and from a bundle, registering an overlay-priority back callback, and
 * casting an object to a back callback.
 */
package app.compat;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.ui.DrawerModel;

public abstract class ApiCompat {
    public static Object getModelExtra(Intent intent) {
        return intent.getParcelableExtra("se_model_data", DrawerModel.class);
    }

    public static Object getConsentIntent(Bundle bundle) {
        return bundle.getParcelable("age.sharing.consent.intent", PendingIntent.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback overlay) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, overlay);
    }

    public static OnBackInvokedCallback asBackCallback(Object callback) {
        // Throws ClassCastException if the object is not an OnBackInvokedCallback.
        return (OnBackInvokedCallback) callback;
    }
}
