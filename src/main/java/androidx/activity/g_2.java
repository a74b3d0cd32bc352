/*
 * Runnable bound to one activity: kind 0 calls the static helper on
 * ComponentActivity$onBackPressedDispatcher$2, and any other kind calls ComponentActivity.b, both
 * with that activity.
 */
package androidx.activity;

public final class g_2 implements Runnable {
    public final int kind;
    public final ComponentActivity activity;

    public g_2(ComponentActivity componentActivity, int kind) {
        this.kind = kind;
        this.activity = componentActivity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ComponentActivity$onBackPressedDispatcher$2.b(activity);
                return;
            default:
                ComponentActivity.b(activity);
                return;
        }
    }
}
