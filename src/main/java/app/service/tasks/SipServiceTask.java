/*
 * Runnable that runs one of two static SipService methods on the stored service: onServiceStart
 * for mode 0, stopStackFor for any other mode.
 */
package app.service.tasks;

import cn.evdelin.service.SipService;

public final class SipServiceTask implements Runnable {
    public final int mode;
    public final SipService service;

    public SipServiceTask(SipService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SipService.onServiceStart(this.service);
                break;
            default:
                SipService.stopStackFor(this.service);
                break;
        }
    }
}
