/*
 * Holds an age signals client together with a weak reference to MainActivity, so this object does
 * not keep the activity from being garbage collected, and logs age-signal failures as warnings under
 * the "AgeSignals" tag.
 */
package app.ui;

import android.util.Log;

import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.ralsanor.splitscreen.MainActivity;

import java.lang.ref.WeakReference;

public final class AgeSignalErrorLogger {
    public final AgeSignalsManager client;
    public final WeakReference activityRef;

    public AgeSignalErrorLogger(AgeSignalsManager client, MainActivity activity) {
        this.client = client;
        this.activityRef = new WeakReference(activity);
    }

    public static void logError(String operation, Exception error) {
        // Prefer the status carried by the age signals exception, else the exception type.
        AgeSignalsException signalsException = error instanceof AgeSignalsException ? (AgeSignalsException) error : null;
        Object errorCode = signalsException != null ? signalsException.getErrorCode() : null;
        // For a plain IllegalStateException with the prefix "query", this logs "query
        // error=IllegalStateException".
        Log.w("AgeSignals", operation + " error=" + (errorCode == null ? error.getClass().getSimpleName() : errorCode));
    }
}
