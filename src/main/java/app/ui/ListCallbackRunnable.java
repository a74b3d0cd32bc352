/*
 * Hands the stored list to callback when run. Both kind branches make the same call, so kind never
 * changes the outcome, and a null callback makes run throw NullPointerException.
 */
package app.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListCallbackRunnable implements Runnable {
    public final Function1 callback;
    public final List items;
    public final int kind;

    public ListCallbackRunnable(Function1 callback, List items, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.invoke(items);
                break;
            default:
                callback.invoke(items);
                break;
        }
    }
}
