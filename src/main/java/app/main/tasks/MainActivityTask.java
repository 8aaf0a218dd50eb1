/*
 * Runnable that runs one of two static MainActivity methods on the stored activity, chosen by mode
 * when run is called.
 */
package app.main.tasks;

import cn.evdelin.main.main.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity.runInitDataLambda(this.activity);
                break;
            // Every mode other than 0, such as 1 or -1, takes this branch.
            default:
                MainActivity.runInitViewLambda(this.activity);
                break;
        }
    }
}
