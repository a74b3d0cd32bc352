/*
 * Builds a fresh drawer model from the context on every call and attaches it to the intent passed
 * in, then returns the shared unit value; both mode branches do the same work.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Puts the drawer model into the given intent as "se_model_data".
public final class ModelDataExtraSetter implements Function1 {
    public final Context context;
    public final int mode;

    public ModelDataExtraSetter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override public Object invoke(Object it) {
        Unit unit = Unit.INSTANCE;
        // The argument must be an Intent, and the model is rebuilt on each invocation rather than
        // kept between calls.
        switch (mode) {
            case 1:
                Intrinsics.checkNotNullParameter((Intent) it, "it");
                ((Intent) it).putExtra("se_model_data", SidebarHelper.buildDrawerModel(context));
                return unit;
            default:
                Intrinsics.checkNotNullParameter((Intent) it, "it");
                ((Intent) it).putExtra("se_model_data", SidebarHelper.buildDrawerModel(context));
                return unit;
        }
    }
}
