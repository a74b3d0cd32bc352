/*
 * Stand-in for the native shim that App's companion starts after loading libyrf. Neither the
 * library nor this class can be had here; the stand-in only remembers that it was switched on.
 */
package bin.ghost;

public final class gho {
    private static boolean enabled;

    private gho() {
    }

    public static void z(boolean on) {
        enabled = on;
    }
}
