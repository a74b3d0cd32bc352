/*
 * Delayed step of the demo trampoline. Step 0 starts the second demo screen if onStop has not done
 * so yet; step 1 closes the trampoline once both screens are up.
 */
package ui;

import com.ralsanor.splitscreen.DemoTrampolineActivity;

public final class TrampolineStep implements Runnable {
    public final DemoTrampolineActivity activity;
    public final int step;

    public TrampolineStep(DemoTrampolineActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        if (step == 0) {
            activity.launchPending();
        } else if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
