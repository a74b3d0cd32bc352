package app.ui;

import com.ralsanor.splitscreen.CollapseActivity;

import app.ui.OverlayManager;

public final class CollapseActionRunnable implements Runnable {
    public final int action;
    public final CollapseActivity activity;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.launchPackages();
                break;
            case 1:
                activity.launchPackages();
                break;
            case 2:
                activity.launchTrampoline();
                break;
            case 3:
                activity.launchPackages();
                break;
            case 4:
                activity.finish();
                break;
            case 5:
                activity.launchTrampoline();
                break;
            case 6:
                OverlayManager.hide(activity);
                break;
            default:
                activity.finish();
                break;
        }
    }

    public CollapseActionRunnable(CollapseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
