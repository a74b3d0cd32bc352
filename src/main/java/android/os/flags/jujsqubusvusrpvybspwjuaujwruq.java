/*
 * Holds four integer constants; nothing here reads them or gives them meaning.
 */
package android.os.flags;

public final class jujsqubusvusrpvybspwjuaujwruq {
    public static final int ENGWLXSVZN = 1306281330;
    public static final int LQKKADIDMA = -233670516;
    public static final int LTANNONVVR = 543950994;
    public static final int QHSFRZQCHW = -1490974528;
}
