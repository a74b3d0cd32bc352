/*
 * Holds one process-wide SharedPreferences file for sign-in data, created lazily on the first
 * getInstance call.
 */
package signin.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

import app.scheduler.ColorContrast;

public final class SignInPreferenceStore {

    public final SharedPreferences preferences;
    public final ReentrantLock lock = new ReentrantLock();

    public static SignInPreferenceStore instance;
    public static final ReentrantLock instanceLock = new ReentrantLock();

    public SignInPreferenceStore(Context context) {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInPreferenceStore getInstance(Context context) {
        ColorContrast.checkNotNull(context);
        // The static lock keeps two threads from both seeing null and building separate instances.
        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context is kept so the singleton cannot hold an activity alive;
                // contexts passed on later calls are ignored.
                instance = new SignInPreferenceStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }
}
