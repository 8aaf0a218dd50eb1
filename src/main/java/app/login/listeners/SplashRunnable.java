/*
 * Runs one of two splash-screen steps as a Runnable: kind 0 shows the privacy dialog, and any
 * other kind moves on to the main or login screen.
 */
package app.login.listeners;

import cn.evdelin.main.login.SplashActivity;

public final class SplashRunnable implements Runnable {
    public final int kind;
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            SplashActivity.goMainOrLogin(this.activity);
        } else {
            SplashActivity.showPrivateDialog(this.activity);
        }
    }
}
