/*
 * Runnable that holds a SipCall and, when run, passes it to the static SipCall.runPostedTask.
 */
package app.service.tasks;

import cn.evdelin.service.SipCall;

public final class SipCallTask implements Runnable {
    public final int mode;
    public final SipCall call;

    public SipCallTask(SipCall call, int mode) {
        this.mode = mode;
        this.call = call;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default:
                SipCall.runPostedTask(this.call);
                break;
        }
    }

}
