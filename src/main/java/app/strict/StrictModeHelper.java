/*
 * Turns on permitUnsafeIntentLaunch in a caller's VmPolicy builder and returns it for further
 * chaining.
 */
package app.strict;

import android.os.StrictMode;

public abstract class StrictModeHelper {
    public static StrictMode.VmPolicy.Builder allowUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
        return builder.permitUnsafeIntentLaunch();
    }
}
