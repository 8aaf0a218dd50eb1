/*
 * Lets one object serve the outgoing-call activity as both a message handler and a delay callback,
 * each interface method passing the activity and its argument straight to a matching static
 * CallOutActivity handler.
 */
package app.ui.listeners;

import android.os.Message;

import cn.evdelin.main.call.CallOutActivity;
import cn.evdelin.main.player.IHandleMessage;
import cn.evdelin.main.utils.IDelayCallback;

public final class CallOutCallbackHandler implements IDelayCallback, IHandleMessage {
    public final CallOutActivity callOutActivity;

    public CallOutCallbackHandler(CallOutActivity callOutActivity) {
        this.callOutActivity = callOutActivity;
    }

    @Override
    public void handleMessage(Message message) {
        CallOutActivity.onHandlerMessage(this.callOutActivity, message);
    }

    @Override
    public void onDelay(Long delay) {
        CallOutActivity.onDelayMeasured(this.callOutActivity, delay);
    }
}
