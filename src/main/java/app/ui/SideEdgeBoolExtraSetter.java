/*
 * Stores a flag. When invoked with an Intent, it writes the flag as the boolean extra "se_bool"
 * and returns Unit.INSTANCE.
 */
package app.ui;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Lambda that sets the "se_bool" extra on an Intent.
public final class SideEdgeBoolExtraSetter implements Function1 {
    /**
     * Both branches do the same thing, so kind does not change the result.
     */
    public final int kind;
    public final boolean value;

    public SideEdgeBoolExtraSetter(int kind, boolean value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit success = Unit.INSTANCE;
        switch (kind) {
            case 0:
                Intent intent = (Intent) obj;
                // A null Intent fails this check instead of reaching putExtra.
                Intrinsics.checkNotNullParameter(intent, "it");
                intent.putExtra("se_bool", value);
                break;
            default:
                Intent intent2 = (Intent) obj;
                Intrinsics.checkNotNullParameter(intent2, "it");
                intent2.putExtra("se_bool", value);
                break;
        }
        // Always returns the shared success value; the Intent itself is changed in place.
        return success;
    }
}
