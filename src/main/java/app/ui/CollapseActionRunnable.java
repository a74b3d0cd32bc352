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
                int i = CollapseActivity.DEFAULT_STATE;
                activity.launchPackages();
                break;
            case 1:
                i = CollapseActivity.DEFAULT_STATE;
                activity.launchPackages();
                break;
            case 2:
                i = CollapseActivity.DEFAULT_STATE;
                activity.launchTrampoline();
                break;
            case 3:
                i = CollapseActivity.DEFAULT_STATE;
                activity.launchPackages();
                break;
            case 4:
                i = CollapseActivity.DEFAULT_STATE;
                activity.finish();
                break;
            case 5:
                i = CollapseActivity.DEFAULT_STATE;
                activity.launchTrampoline();
                break;
            case 6:
                i = CollapseActivity.DEFAULT_STATE;
                OverlayManager.hide(activity);
                break;
            default:
                i = CollapseActivity.DEFAULT_STATE;
                activity.finish();
                break;
        }
    }

    public CollapseActionRunnable(CollapseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
