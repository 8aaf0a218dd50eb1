package app.push.task;

import com.hihonor.push.sdk.e_2;

import java.util.concurrent.Callable;

public final class PushResultCallable implements Callable {
    public final int kind;
    public final e_2 client;
    public PushResultCallable(e_2 client, int i) {
        this.kind = i;
        this.client = client;
    }

    @Override
    public final Object call() {
        // Every kind other than 0, 1 and 2 goes to e_2.g, so an unknown kind still returns a
        // result.
        switch (kind) {
            case 0:
                return e_2.a(client);
            case 1:
                return e_2.b(client);
            case 2:
                return e_2.f(client);
            default:
                return e_2.g(client);
        }
    }
}
