package cn.evdelin.service;

import android.text.TextUtils;

import cn.evdelin.service.manager.bean.CallMediaStateEvent;
import cn.evdelin.service.manager.bean.CallReconnectionStateEvent;
import cn.evdelin.service.manager.bean.CallStateEvent;
import cn.evdelin.service.manager.bean.CodecPriorityEvent;
import cn.evdelin.service.manager.bean.CodecPriorityResEvent;
import cn.evdelin.service.manager.bean.IceServiceEvent;
import cn.evdelin.service.manager.bean.IncomingCallEvent;
import cn.evdelin.service.manager.bean.ReceiveMessageEvent;
import cn.evdelin.service.manager.bean.RegisterEvent;
import cn.evdelin.service.manager.bean.StackStatusEvent;
import cn.evdelin.service.manager.bean.StunServiceEvent;
import cn.evdelin.service.manager.bean.TcpServiceEvent;
import cn.evdelin.service.manager.bean.UpdateCodecEvent;
import cn.evdelin.service.manager.bean.UploadLogEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Emits broadcasted events so they can be retrieved by event handlers.
 */
public class BroadcastEventEmitter implements SipServiceConstants {
    /**
     * Posts the call reconnection state event to the UI layer
     *
     * @param callReconnectionState The call reconnection state value
     */
    public void postCallReconnectionState(CallReconnectionState callReconnectionState) {
        // There is no null check here. The receiver drops events whose state is null.
        EventBus.getDefault().post(new CallReconnectionStateEvent(callReconnectionState));
    }

    /**
     * Emits the corresponding call media state event
     *
     * @param accountID        account ID
     * @param callID           call ID
     * @param mediaState       media state
     * @param mediaStateValue  media state value
     */
    public synchronized void callMediaState(String accountID, int callID,
                                            MediaState mediaState, boolean mediaStateValue) {
        // Only this method and callState are synchronized on the emitter, so these two never post
        // at the same time as each other. All other posts are unsynchronized.
        EventBus.getDefault().post(new CallMediaStateEvent(accountID, callID,
                mediaState, mediaStateValue));
    }

    /**
     * Posts the call state change event for a call.
     *
     * @param accountID        account ID
     * @param callID           call ID
     * @param callStateCode    call state code
     * @param callStateStatus    call status code
     * @param connectTimestamp call establishment timestamp
     */
    public synchronized void callState(String accountID, int callID, int callStateCode,
                                       int callStateStatus, long connectTimestamp) {
        // Argument order is state code, then status. Swapping them still compiles because both are
        // int.
        EventBus.getDefault().post(new CallStateEvent(accountID, callID,
                callStateCode,callStateStatus , connectTimestamp));
    }

    /**
     * Posts the codec list to the UI layer
     *
     * @param codecPriorities Codec list in descending order
     */
    public void codecPriorities(ArrayList<CodecPriority> codecPriorities) {
        // The receiver ignores a null list and otherwise logs each entry in the order given.
        EventBus.getDefault().post(new CodecPriorityEvent(codecPriorities));
    }

    /**
     * Posts codec priority set status to the UI layer
     *
     * @param status codec priorities set status
     */
    public void codecPrioritiesSetStatus(boolean status) {
        EventBus.getDefault().post(new CodecPriorityResEvent(status));
    }

    /**
     * Posts the incoming call event to the UI layer.
     *
     * @param accountID Account ID
     * @param callID    Call identifier.
     * @param displayName  Display name
     * @param callExtra extra call data
     * @param isFromPush is from push call
     */
    public void incomingCall(String accountID, int callID, String displayName,
                             String callExtra, boolean isFromPush) {
        // Only displayName and callID are carried. accountID, callExtra and isFromPush stop here,
        // so subscribers cannot tell push calls from others.
        EventBus.getDefault().post(new IncomingCallEvent(displayName, callID));
    }

    /**
     * Outgoing calls are not posted; this does nothing.
     *
     * @param accountID Account ID
     * @param callID    Call identifier
     * @param callExtra extra call data
     */
    public void outgoingCall(String accountID, int callID, String callExtra) {
    }

    /**
     * Posts the ice service update to the UI layer
     */
    public void onReceiveIceService() {
        EventBus.getDefault().post(new IceServiceEvent());
    }

    /**
     * Posts the stun service update to the UI layer
     */
    public void onReceiveStunService() {
        EventBus.getDefault().post(new StunServiceEvent());
    }

    /**
     * Posts the transport type to the UI layer
     *
     * @param tcp If true, it is tcp
     */
    public void onReceiveTransportType(boolean tcp) {
        EventBus.getDefault().post(new TcpServiceEvent(tcp));
    }

    /**
     * Posts the update codec message to the UI layer
     */
    public void onReceiveUpdateCodec() {
        EventBus.getDefault().post(new UpdateCodecEvent());
    }

    /**
     * Posts the url message for log uploads to the UI layer
     */
    public void onReceiveUploadLog(String tempUploadUrl) {
        // tempUploadUrl is passed through unchecked, so a null value reaches onServiceUploadLog as
        // null.
        EventBus.getDefault().post(new UploadLogEvent(tempUploadUrl));
    }

    /**
     * Posts a received message to the UI layer, ignoring empty messages
     *
     * @param message message
     */
    public void receiveMessage(String message){
        // isEmpty is true for both null and "", so neither one produces a ReceiveMessageEvent.
        if(TextUtils.isEmpty(message)){
            return;
        }
        EventBus.getDefault().post(new ReceiveMessageEvent(message));
    }

    /**
     * Posts the registration state to the UI layer
     *
     * @param user  Sip username
     * @param host  Sip host
     * @param state Registration status
     */
    public void registrationState(String user, String host, int state) {
        // The receiver logs user and host but forwards only state to listeners.
        EventBus.getDefault().post(new RegisterEvent(user,host,state));
    }

    /**
     * Posts the SIP stack status
     *
     * @param started SIP stack status
     */
    public void stackStatus(boolean started) {
        EventBus.getDefault().post(new StackStatusEvent(started));
    }
}
