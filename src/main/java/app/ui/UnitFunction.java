package app.ui;

import d1.a_2;
import s0.i_2;

/**
 * A d1.a_2 whose invoke ignores its constructor argument and always returns i_2.a.
 */
public final class UnitFunction implements a_2 {
    // The argument is not used.
    public UnitFunction(int kind) {}

    @Override
    public final Object invoke() {
        return i_2.a;
    }
}
