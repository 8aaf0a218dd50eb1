/*
 * Subscribes to the default EventBus and passes SIP service events on to a list of
 * IVCallCallListener objects. After register(), EventBus calls each @Subscribe method on the main
 * thread; each one drops a null event, logs, and forwards to a helper. Call-state, incoming-call,
 * registration and upload-result events go to every non-null listener. ICE, STUN, transport,
 * codec-update, message and upload-URL events go only to listeners that also implement
 * IVCallPhoneListener. Media-state, reconnection, statistics, codec-priority and stack-status
 * events are only logged. unregister() empties the list and ends the subscription.
 */
package cn.evdelin.service;

import android.os.Handler;
import android.os.Looper;

import app.service.tasks.BroadcastEventTask;

import cn.evdelin.service.manager.IVCallCallListener;
import cn.evdelin.service.manager.IVCallPhoneListener;
import cn.evdelin.service.manager.bean.CallMediaStateEvent;
import cn.evdelin.service.manager.bean.CallReconnectionStateEvent;
import cn.evdelin.service.manager.bean.CallStateEvent;
import cn.evdelin.service.manager.bean.CallStatsEvent;
import cn.evdelin.service.manager.bean.CodecPriorityEvent;
import cn.evdelin.service.manager.bean.CodecPriorityResEvent;
import cn.evdelin.service.manager.bean.IceServiceEvent;
import cn.evdelin.service.manager.bean.IncomingCallEvent;
import cn.evdelin.service.manager.bean.RealUploadLogEvent;
import cn.evdelin.service.manager.bean.ReceiveMessageEvent;
import cn.evdelin.service.manager.bean.RegisterEvent;
import cn.evdelin.service.manager.bean.StackStatusEvent;
import cn.evdelin.service.manager.bean.StunServiceEvent;
import cn.evdelin.service.manager.bean.TcpServiceEvent;
import cn.evdelin.service.manager.bean.UpdateCodecEvent;
import cn.evdelin.service.manager.bean.UploadLogEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event Bus object similar to the Broadcast Receiver.
 *
 * @see android.content.BroadcastReceiver
 */
public class BroadcastEventReceiver implements SipServiceConstants {

    private static final String LOG_TAG = "BroadcastEventReceiver";
    /**
     * Bound to the looper of the thread that builds this receiver. Call-state tasks posted here
     * run on that looper in the order posted, after the current event handler returns.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Makes the same call as dispatchCallStateFallback. The two only separate the phone-listener and
     * plain-listener paths in onCallState; app/service/tasks/BroadcastEventTask runs them.
     */
    public static void dispatchCallState(final IVCallCallListener listener, final int callStateCode, final int callStatusCode) {

        listener.onCallState(callStateCode, callStatusCode);
    }

    public static void dispatchCallStateFallback(final IVCallCallListener listener, final int callStateCode, final int callStatusCode) {

        listener.onCallState(callStateCode, callStatusCode);
    }

    /**
     * Every dispatch loop below reads this list in insertion order, so earlier-added listeners are
     * notified first. addListener keeps it free of duplicates, and unregister empties it.
     */
    private List<IVCallCallListener> listeners = new ArrayList<IVCallCallListener>();


    public void addListener(IVCallCallListener listener) {
        // contains uses equals, so adding the same listener twice leaves one entry, and that
        // listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePhoneListener(IVCallCallListener listener) {
        // Removing a listener that was never added does nothing. The method accepts any
        // IVCallCallListener, not only phone listeners.
        listeners.remove(listener);
    }
    private void onIceService() {
        for (IVCallCallListener iVCallCallListener : listeners) {
            // Only listeners that also implement IVCallPhoneListener hear about ICE updates; plain
            // listeners are skipped. The same filter is used for STUN, transport, codec-update,
            // message and upload-URL events.
            if (iVCallCallListener != null && iVCallCallListener instanceof IVCallPhoneListener) {
                ((IVCallPhoneListener) iVCallCallListener).onServiceUpdateIce();
            }
        }
    }
    private void onReceiveMessage(ReceiveMessageEvent event) {
        for (IVCallCallListener iVCallCallListener : listeners) {
            if (iVCallCallListener != null && iVCallCallListener instanceof IVCallPhoneListener) {
                ((IVCallPhoneListener) iVCallCallListener).onMessage(event.getMessage());
            }
        }
    }
    private void onRealUploadLog(RealUploadLogEvent event) {
        for (IVCallCallListener iVCallCallListener : listeners) {
            if (iVCallCallListener != null) {
                // Unlike the neighbouring helpers, the upload result reaches every non-null
                // listener, phone or not, with the event's tag and result.
                iVCallCallListener.onUploadLogResult(event.getTag(),event.getRes());
            }
        }
    }
    private void onServiceUpdateCodec() {
        for (IVCallCallListener iVCallCallListener : listeners) {
            if (iVCallCallListener != null && iVCallCallListener instanceof IVCallPhoneListener) {
                ((IVCallPhoneListener) iVCallCallListener).onServiceUpdateCodec();
            }
        }
    }
    private void onStunService() {
        for (IVCallCallListener iVCallCallListener : listeners) {
            if (iVCallCallListener != null && iVCallCallListener instanceof IVCallPhoneListener) {
                ((IVCallPhoneListener) iVCallCallListener).onServiceUpdateStun();
            }
        }
    }
    private void onTcpService(boolean tcp) {
        for (IVCallCallListener iVCallCallListener : listeners) {
            if (iVCallCallListener != null && iVCallCallListener instanceof IVCallPhoneListener) {
                ((IVCallPhoneListener) iVCallCallListener).onServiceUpdateTransportType(tcp);
            }
        }
    }
    private void onUploadLog(String tempUploadUrl) {
        for (IVCallCallListener iVCallCallListener : listeners) {
            // tempUploadUrl is passed through exactly as it came from the event; no null or empty
            // check is made here.
            if (iVCallCallListener != null && iVCallCallListener instanceof IVCallPhoneListener) {
                ((IVCallPhoneListener) iVCallCallListener).onServiceUploadLog(tempUploadUrl);
            }
        }
    }

    /**
     * Logs a call media state change
     *
     * @param accountID  The account identifier.
     * @param callID     A call state identifier.
     * @param mediaState media state identifier.
     * @param mediaStateValue media state value for mediaState
     */
    public void onCallMediaState(final String accountID, final int callID,
                                 final MediaState mediaState, final boolean mediaStateValue) {
        // Only logs; media-state changes reach no listener. mediaState must be non-null because
        // name() is called on it.
        Logger.debug(LOG_TAG, "onCallMediaState - accountID: " + accountID + ", callID: " + callID
                + ", mediaStateType: " + mediaState.name()
                + ", mediaStateValue: " + mediaStateValue);
    }

    // Call Media State
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallMediaStateEvent(CallMediaStateEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onCallMediaStateEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onCallMediaStateEvent");
        onCallMediaState(event.getAccountID(), event.getCallID(),
                event.getState(), event.getValue());
    }

    // Call reconnection state
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallReconnectionStateEvent(CallReconnectionStateEvent  event){
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onCallReconnectionStateEvent," + "event = null");
            return;
        }
        // A reconnection event with a null state is dropped here, before name() is called on it
        // below.
        if(event.getState()  ==  null){
            Logger.debug(LOG_TAG, "onCallReconnectionStateEvent," + "event.getState() = null");
            return;
        }
        Logger.debug(LOG_TAG, "onCallReconnectionStateEvent");
        // Reconnection state is only logged; no listener hears of it.
        CallReconnectionState callReconnectionState = event.getState();
        Logger.debug(LOG_TAG, "Call reconnection state " + callReconnectionState.name());
    }

    // Call State
    public void onCallState(final String accountID, final int callID, final int callStateCode,
                            final int callStatusCode, final long connectTimestamp) {
        // Being public, onCallState may also be called directly instead of through a
        // CallStateEvent. In that case the phone-listener onInnerCallState runs on the caller's
        // thread, while the posted tasks still run on mHandler's looper.
        Logger.debug(LOG_TAG, "onCallState - accountID: " + accountID + ", callID: " + callID
                + ", callStateCode: " + callStateCode + ", callStatusCode: " + callStatusCode
                + ", connectTimestamp: " + connectTimestamp);
        // Worked case: with a phone listener P added before a plain listener L, P.onInnerCallState
        // runs at once. A task with 0 for P and a task with 1 for L are then queued and run later
        // in that order on mHandler's looper. So onInnerCallState always comes before P's queued
        // task.
        for (IVCallCallListener iVCallCallListener : listeners) {
            if (iVCallCallListener != null) {
                if (iVCallCallListener instanceof IVCallPhoneListener) {
                    ((IVCallPhoneListener) iVCallCallListener).onInnerCallState(callID, callStateCode, callStatusCode);
                    // The trailing argument is 0 for phone listeners and 1 for plain ones; it is
                    // the only difference between the two posted tasks. Neither task gets callID
                    // or connectTimestamp.
                    mHandler.post(new BroadcastEventTask(iVCallCallListener, callStateCode, callStatusCode, 0));
                } else {
                    mHandler.post(new BroadcastEventTask(iVCallCallListener, callStateCode, callStatusCode, 1));
                }
            }
        }
    }

    // Call State Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateEvent(CallStateEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onCallStateEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onCallStateEvent");
        // Notify listeners as call state has changed
        onCallState(event.getAccountID(), event.getCallID(), event.getCallStateCode(),
                event.getCallStateStatus(), event.getConnectTimestamp());
    }

    // Call Statistics
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStatsEvent(CallStatsEvent event){
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onCallStatsEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onCallStatsEvent");
        // Statistics are only logged (callID, duration, codec and status); no listener is called.
        int callID = event.getCallID();
        int duration = event.getDuration();
        String audioCodec = event.getAudioCodec();
        int callStatusCode = event.getCallStateStatus();
        event.getRx();
        event.getTx();
        Logger.debug(LOG_TAG, "onCallStats() called with: callID = [" + callID + "], duration = ["
                + duration + "], audioCodec = [" + audioCodec + "], callStatusCode = ["
                + callStatusCode + "]");
    }

    // Codec Priorities' Set Status
    public void onCodecPrioritiesSetStatus(boolean status) {
        Logger.debug(LOG_TAG, "Codec priorities "
                + (status ? "successfully set" : "set error"));
    }

    /**
     * Codec-priority lists, like the set-status result below, are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodecPriorityEvent(CodecPriorityEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onCodecPriorityEvent," + "event = null");
            return;
        }

        ArrayList<CodecPriority> codecPriorities = event.getCodecPriorities();
        // A null codec list is dropped here because onReceivedCodecPriorities iterates it without
        // a check. An empty list just logs the header line.
        if(codecPriorities  ==  null){
            Logger.debug(LOG_TAG, "onCodecPriorityEvent," + "codecPriorities = null");
            return;
        }

        Logger.debug(LOG_TAG, "onCodecPriorityEvent");
        onReceivedCodecPriorities(codecPriorities);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodecPriorityResEvent(CodecPriorityResEvent event){
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onCodecPriorityResEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onCodecPriorityResEvent");
        onCodecPrioritiesSetStatus(event.getSuccess());
    }

    // Incoming Call
    public void onIncomingCall(final String displayName, final int callID) {
        Logger.debug(LOG_TAG, "onIncomingCall - displayName: " + displayName+"-callID:"+callID);
        // Listeners get only the display name and callID taken from the event.
        for (IVCallCallListener iVCallCallListener : listeners) {
            if (iVCallCallListener != null) {
                iVCallCallListener.onIncomingCall(displayName, callID);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncomingCallEvent(IncomingCallEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "IncomingCallEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "IncomingCallEvent");
        // Notify listeners as an incoming call occurred
        onIncomingCall(event.getDisplayName(),event.getCallID());
    }

    //Real Upload Log File
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealUploadLogEvent(RealUploadLogEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onRealUploadLogEvent," + "event = null");
            return;
        }

        // Upload results arrive in a RealUploadLogEvent, separate from the UploadLogEvent that
        // carries the upload URL further below.
        Logger.debug(LOG_TAG, "onRealUploadLogEvent");
        // Notify listeners of the log upload result
        onRealUploadLog(event);
    }

    //Receive Message
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageEvent(ReceiveMessageEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onReceiveMessageEvent," + "event = null");
            return;
        }

        // Forwards the text from event.getMessage(). BroadcastEventEmitter already skips empty
        // messages before posting.
        Logger.debug(LOG_TAG, "onReceiveMessageEvent");
        // Notify listeners
        onReceiveMessage(event);
    }

    // Received Codec Priorities
    public void onReceivedCodecPriorities(ArrayList<CodecPriority> codecPriorities) {
        Logger.debug(LOG_TAG, "Received codec priorities");
        // Each CodecPriority is logged with its toString, one line per codec, in list order.
        for (CodecPriority codecPriority : codecPriorities) {
            Logger.debug(LOG_TAG, codecPriority.toString());
        }
    }

    // Registration
    public void onRegistration(String username, String host, int registrationStateCode) {
        Logger.debug(LOG_TAG, "onRegistration - username: " + username + "-host:"+host
                + ", registrationStateCode: " + registrationStateCode);
        for (IVCallCallListener iVCallCallListener : listeners) {
            if (iVCallCallListener != null) {
                // Listeners receive only the state code; username and host are logged but not
                // passed on.
                iVCallCallListener.onRegistration(registrationStateCode);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onRegisterEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onRegisterEvent");
        // Notify listeners as a registration to a SIP server occurred
        onRegistration(event.getUsername(),event.getHost(),event.getRegistrationStateCode());
    }

    // Stack Status
    public void onStackStatus(boolean started) {
        // Only logged; a stack start or stop reaches no listener.
        Logger.debug(LOG_TAG, "SIP service stack " + (started ? "started" : "stopped"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStackStatusEvent(StackStatusEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onStackStatusEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onStackStatusEvent");
        onStackStatus(event.getStarted());
    }

    /**
     * The event carries no data; it only triggers onIceService for phone listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIceServiceEvent(IceServiceEvent  event){
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onIceServiceEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onIceServiceEvent");
        onIceService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStunServiceEvent(StunServiceEvent  event) {
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onStunServiceEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onStunServiceEvent");
        onStunService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTcpServiceEvent(TcpServiceEvent event){
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onTcpServiceEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onTcpServiceEvent,tcp="+event.getTcp());
        onTcpService(event.getTcp());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCodecEvent(UpdateCodecEvent event){
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onUpdateCodecEvent," + "event = null");
            return;
        }

        Logger.debug(LOG_TAG, "onUpdateCodecEvent");
        onServiceUpdateCodec();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadLogEvent(UploadLogEvent event){
        if(event  ==  null){
            Logger.debug(LOG_TAG, "onUploadLogEvent," + "event = null");
            return;
        }

        // The URL is logged in full before being passed to phone listeners.
        String tempUploadUrl = event.getTempUploadUrl();
        Logger.debug(LOG_TAG, "onUploadLogEvent,tempUploadUrl="+tempUploadUrl);
        onUploadLog(tempUploadUrl);
    }


    public void register() {
        // EventBus throws if the same subscriber is registered twice, so this check lets
        // register() be called again without error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        // Clears the listeners as well as the subscription, so a later register() starts with an
        // empty list and listeners must be added again.
        listeners.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
