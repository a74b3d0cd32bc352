/*
 * Pairs a PrefsHolder with an AgeSignalErrorLogger; initialized is static and volatile, so one
 * flag is shared by all instances and visible across threads.
 */
package app.ui;

public final class AgeSignalsState {
    public final AgeSignalErrorLogger errorLogger;
    public static volatile boolean initialized;
    public final PrefsHolder prefsHolder;

    public AgeSignalsState(PrefsHolder prefsHolder, AgeSignalErrorLogger ageSignalErrorLogger) {
        this.prefsHolder = prefsHolder;
        this.errorLogger = ageSignalErrorLogger;
    }
}
