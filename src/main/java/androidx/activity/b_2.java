/*
 * Lifecycle observer that routes every state change for one activity to one of two static
 * ComponentActivity handlers: d when mode is 0, f for any other value. Because mode is final and
 * set in the constructor, one instance always reaches the same handler for its whole life.
 */
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class b_2 implements LifecycleEventObserver {
    public final int mode;
    public final ComponentActivity activity;

    public b_2(ComponentActivity componentActivity, int mode) {
        this.mode = mode;
        this.activity = componentActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        ComponentActivity targetActivity;
        LifecycleOwner source;
        Lifecycle.Event stateEvent;
        // Both branches copy the same three values, so this switch gives the same result for every
        // mode; only the second switch depends on it.
        switch (mode) {
            case 0:
                targetActivity = activity;
                source = lifecycleOwner;
                stateEvent = event;
                break;
            default:
                targetActivity = activity;
                source = lifecycleOwner;
                stateEvent = event;
                break;
        }
        // mode selects which ComponentActivity handler receives the event
        switch (mode) {
            case 0:
                ComponentActivity.d(targetActivity, source, stateEvent);
                return;
            default:
                ComponentActivity.f(targetActivity, source, stateEvent);
                return;
        }
    }
}
