/*
 * Acts as one function object whose behaviour depends on mode: modes 0 to 2 map an AppPair through
 * DebugReceiver, modes 3 and 4 pass their List or Intent argument to t0.i_2.h and return the unit
 * value, and any other mode tests for null.
 */
package app.ui;

import android.content.Intent;

import com.ralsanor.splitscreen.AppPair;
import com.ralsanor.splitscreen.DebugReceiver;

import java.util.List;

public final class DebugActionDispatcher implements d1.l_2 {
    public final int mode;

    public DebugActionDispatcher(int mode) {
        this.mode = mode;
    }

    @Override public Object invoke(Object it) {
        s0.i_2 unit = s0.i_2.a;
        switch (mode) {
            case 0:
                return DebugReceiver.pairIdSequence((AppPair) it);
            case 1:
                return DebugReceiver.pairIdSequenceAlt((AppPair) it);
            case 2:
                return DebugReceiver.pairNameSequence((AppPair) it);
            case 3:
                t0.i_2.h((List) it, "it");
                return unit;
            case 4:
                t0.i_2.h((Intent) it, "it");
                return unit;
            default:
                // Returns a Boolean that is true only when the argument is null.
                return it == null;
        }
    }
}
