/*
 * Holds a g.c_2 client together with a weak reference to MainActivity, so this object does not
 * keep the activity from being garbage collected, and logs age-signal failures as warnings under
 * the "AgeSignals" tag.
 */
package app.ui;

import android.util.Log;

import com.ralsanor.splitscreen.MainActivity;

import java.lang.ref.WeakReference;

public final class AgeSignalErrorLogger {
    public final g.c_2 client;
    public final WeakReference activityRef;

    public AgeSignalErrorLogger(g.c_2 client, MainActivity activity) {
        this.client = client;
        this.activityRef = new WeakReference(activity);
    }

    public static void logError(String str, Exception exc) {
        // Prefer the status carried by the age signals exception, else the exception type.
        r.c_2 signalsException = exc instanceof g0.a_2 ? (g0.a_2) exc : null;
        Object obj2 = signalsException != null ? signalsException.c.c : null;
        // For a plain IllegalStateException with the prefix "query", this logs "query
        // error=IllegalStateException".
        Log.w("AgeSignals", ((Object) str) + " error=" + (obj2 == null ? exc.getClass().getSimpleName() : obj2));
    }
}
