/*
 * Lifecycle observer that passes each state change, together with the activity and back-pressed
 * dispatcher captured at construction, to the static ComponentActivity.e; it keeps no other state
 * and adds no logic of its own.
 */
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class a_2 implements LifecycleEventObserver {
    public final ComponentActivity activity;
    public final OnBackPressedDispatcher dispatcher;

    public a_2(ComponentActivity componentActivity, OnBackPressedDispatcher onBackPressedDispatcher) {
        this.dispatcher = onBackPressedDispatcher;
        this.activity = componentActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        ComponentActivity.e(this.dispatcher, this.activity, lifecycleOwner, event);
    }
}
