/*
 * Acts as one function object whose behaviour depends on mode: modes 0 to 2 map an AppPair to its
 * id or name, modes 3 and 4 check their List or Intent argument and
 * return the unit value, and any other mode tests for null.
 */
package app.ui;

import android.content.Intent;

import com.ralsanor.splitscreen.AppPair;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DebugActionDispatcher implements Function1 {
    public final int mode;

    public DebugActionDispatcher(int mode) {
        this.mode = mode;
    }

    @Override public Object invoke(Object it) {
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0:
                return ((AppPair) it).getId();
            case 1:
                return ((AppPair) it).getId();
            case 2:
                return ((AppPair) it).getName();
            case 3:
                Intrinsics.checkNotNullParameter((List) it, "it");
                return unit;
            case 4:
                Intrinsics.checkNotNullParameter((Intent) it, "it");
                return unit;
            default:
                // Returns a Boolean that is true only when the argument is null.
                return it == null;
        }
    }
}
