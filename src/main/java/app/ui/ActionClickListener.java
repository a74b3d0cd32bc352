/*
 * Click listener that runs a stored Function0. The action code is kept, but codes 0, 1 and any
 * other value all lead to the same call, so the code has no effect on what happens.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final Function0 callback;
    public final int action;

    public ActionClickListener(int action, Function0 callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                callback.invoke();
                break;
            case 1:
                callback.invoke();
                break;
            default:
                callback.invoke();
                break;
        }
    }
}
