/*
 * Builds a fresh drawer model from the context on every call and attaches it to the intent passed
 * in, then returns the shared unit value; both mode branches do the same work.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

// Puts the drawer model into the given intent as "se_model_data".
public final class ModelDataExtraSetter implements d1.l_2 {
    public final Context context;
    public final int mode;

    public ModelDataExtraSetter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override public Object invoke(Object it) {
        s0.i_2 unit = s0.i_2.a;
        // The argument must be an Intent, and the model is rebuilt on each invocation rather than
        // kept between calls.
        switch (mode) {
            case 1:
                t0.i_2.h((Intent) it, "it");
                ((Intent) it).putExtra("se_model_data", SidebarHelper.buildDrawerModel(context));
                return unit;
            default:
                t0.i_2.h((Intent) it, "it");
                ((Intent) it).putExtra("se_model_data", SidebarHelper.buildDrawerModel(context));
                return unit;
        }
    }
}
