package app.push.task;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.d_2;

/**
 * The kind value picks which static d_2 method gets client and callback. Any value other than 0 to
 * 3, including negatives, falls through to d_2.h.
 */
public final class PushTaskRunnable implements Runnable {
    public final int kind;
    public final d_2 client;
    public final HonorPushCallback callback;

    public PushTaskRunnable(d_2 client, HonorPushCallback callback, int kind) {
        this.kind = kind;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                d_2.c(client, callback);
                return;
            case 1:
                d_2.f(client, callback);
                return;
            case 2:
                d_2.a(client, callback);
                return;
            case 3:
                d_2.g(client, callback);
                return;
            default:
                d_2.h(client, callback);
                return;
        }
    }
}
