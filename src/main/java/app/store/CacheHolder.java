/*
 * Lazily builds one AppScopedStore shared by every caller; locking the singleton makes concurrent
 * first calls create it only once, and later calls return that same store.
 */
package app.store;

import android.content.Context;

import app.storage.AppScopedStore;

public final class CacheHolder {

    public static final CacheHolder instance = new CacheHolder();

    public AppScopedStore store = null;

    public static AppScopedStore getStore(Context context) {
        CacheHolder cacheHolder = instance;
        AppScopedStore store;
        synchronized (cacheHolder) {
            if (cacheHolder.store == null) {
                // Prefers the application context, falling back to the passed one when it is null.
                if (context.getApplicationContext() != null) {
                    context = context.getApplicationContext();
                }
                cacheHolder.store = new AppScopedStore(context, 2);
            }
            store = cacheHolder.store;
        }
        return store;
    }
}
