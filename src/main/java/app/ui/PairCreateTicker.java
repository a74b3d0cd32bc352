/*
 * Each run adds increment times a speed factor to the activity's launchDelayMs and refreshes the
 * delay text. It then reposts itself on the activity's handler 90 ms later, so it keeps repeating
 * until it is removed from that handler.
 */
package app.ui;

import com.ralsanor.splitscreen.PairCreateActivity;

// Auto-repeat for a held delay button: the step grows the longer it is held and the delay
// never drops below zero.
public final class PairCreateTicker implements Runnable {
    public int ticks;
    public final PairCreateActivity activity;
    public final int increment;

    public PairCreateTicker(PairCreateActivity pairCreateActivity, int increment) {
        this.activity = pairCreateActivity;
        this.increment = increment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i;
        int i2 = this.ticks + 1;
        this.ticks = i2;
        // ticks counts runs. Runs 1 to 7 use factor 1, runs 8 to 15 factor 4, and later runs
        // factor 12; with increment -10 that is -10, -40, then -120 per run.
        if (i2 < 8) {
            i = 1;
        } else {
            i = i2 < 16 ? 4 : 12;
        }
        int step = this.increment * i;
        PairCreateActivity pairCreateActivity = this.activity;
        int delay = pairCreateActivity.launchDelayMs + step;
        // A negative result clamps to 0; for example, 30 plus -40 gives 0.
        pairCreateActivity.launchDelayMs = delay < 0 ? 0 : delay;
        pairCreateActivity.updateDelayText();
        pairCreateActivity.handler.postDelayed(this, 90L);
    }
}
