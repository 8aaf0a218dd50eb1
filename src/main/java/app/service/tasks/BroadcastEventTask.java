package app.service.tasks;

import cn.evdelin.service.BroadcastEventReceiver;
import cn.evdelin.service.manager.IVCallCallListener;

public final class BroadcastEventTask implements Runnable {
    public final int mode;
    public final IVCallCallListener listener;
    public final int firstArg;
    public final int secondArg;

    /**
     * Mode is the last constructor argument, after the two integers, not the first.
     */
    public BroadcastEventTask(IVCallCallListener listener, int firstArg, int secondArg, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Mode 0 dispatches the call state; every other mode takes the fallback. Both get the
        // listener and the two integers in the same order.
        switch (this.mode) {
            case 0:
                BroadcastEventReceiver.dispatchCallState(this.listener, this.firstArg, this.secondArg);
                break;
            default:
                BroadcastEventReceiver.dispatchCallStateFallback(this.listener, this.firstArg, this.secondArg);
                break;
        }
    }
}
