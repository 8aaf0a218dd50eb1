/*
 * Acts as an RxJava Consumer of Long ticks for the outgoing-call model, handing each tick and the
 * stored Kotlin function to CallOutModel.
 */
package app.ui.listeners;

import cn.evdelin.main.call.CallOutModel;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CallOutConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public CallOutConsumer(Function0 function0) {
        this.kind = 1;
        this.target = function0;
    }

    public CallOutConsumer(Function2 function2) {
        this.kind = 0;
        this.target = function2;
    }

    @Override
    public final void accept(Object tick) {
        if (this.kind != 0) {
            CallOutModel.onTimerTick((Function0) this.target, (Long) tick);
        } else {
            CallOutModel.onIntervalTick((Function2) this.target, (Long) tick);
        }
    }
}
