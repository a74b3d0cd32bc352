/*
 * Gives ShadeNotifier's executor threads the name "shade-notifier" and marks them daemon, so a
 * queued notification update never keeps the JVM from exiting.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

public final class ShadeNotifierThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "shade-notifier");
        thread.setDaemon(true);
        return thread;
    }
}
