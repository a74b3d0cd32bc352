/*
 * Runnable that, when run, casts its target and hands it to one of three static helpers: kind 0 to
 * the report-fully-drawn executor, 1 to ComponentDialog, any other value to FullyDrawnReporter. A
 * target of the wrong type throws ClassCastException only at run time.
 */
package androidx.activity;

public final class e_2 implements Runnable {
    public final int kind;
    public final Object target;

    public e_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // kind selects which component the target is run against
        switch (kind) {
            case 0:
                ComponentActivity.ReportFullyDrawnExecutorImpl.a((ComponentActivity.ReportFullyDrawnExecutorImpl) target);
                return;
            case 1:
                ComponentDialog.a((ComponentDialog) target);
                return;
            default:
                FullyDrawnReporter.a((FullyDrawnReporter) target);
                return;
        }
    }
}
