/*
 * Handler bound to a supplied looper, with or without a message callback; the int argument is
 * never stored.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public MainHandler(Looper looper, Callback callback, int ignored) {
        super(looper, callback);
        Looper.getMainLooper();
    }

    public MainHandler(Looper looper, int ignored) {
        super(looper);
        Looper.getMainLooper();
    }
}
