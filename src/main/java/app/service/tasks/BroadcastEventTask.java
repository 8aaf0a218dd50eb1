/*
 * Runnable that captures a call listener and two codes at construction and later hands all three
 * to a static BroadcastEventReceiver method chosen by mode.
 */
package app.service.tasks;

import cn.evdelin.service.BroadcastEventReceiver;
import cn.evdelin.service.manager.IVCallCallListener;

public final class BroadcastEventTask implements Runnable {
    public final int mode;
    public final IVCallCallListener listener;
    public final int callStateCode;
    public final int callStatusCode;

    /**
     * Argument order differs from field order: mode comes last here.
     */
    public BroadcastEventTask(IVCallCallListener listener, int callStateCode, int callStatusCode, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.callStateCode = callStateCode;
        this.callStatusCode = callStatusCode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BroadcastEventReceiver.dispatchCallState(this.listener, this.callStateCode, this.callStatusCode);
                break;
            // Any mode but 0 takes this branch with the same three arguments.
            default:
                BroadcastEventReceiver.dispatchCallStateFallback(this.listener, this.callStateCode, this.callStatusCode);
                break;
        }
    }
}
