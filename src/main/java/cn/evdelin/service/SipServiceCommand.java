/*
 * Turns each app request into an Intent that carries an action and an account id, plus a call id
 * and other extras where needed. Each Intent goes straight to onStartCommand of one static
 * SipService, called directly as a method. start and stop skip the Intent and call the service
 * themselves.
 */
package cn.evdelin.service;

import android.content.Intent;

import cn.evdelin.service.manager.SipContext;

import java.util.ArrayList;

/**
 * What VCallPhone asks of the SIP stack: each call builds the Intent that SipService.handleIntent
 * reads and hands it to the one SipService of the process.
 */
public class SipServiceCommand implements SipServiceConstants {

    /**
     * Created once when the class loads and shared by every SipServiceCommand instance, since each
     * member that touches it goes through this static field.
     */
    private static final SipService SERVICE = new SipService();

    static SipService service() {
        return SERVICE;
    }

    private static Intent intent(String action, String accountID) {
        // SipContext.context must be set before the first command, because the Intent's component
        // is built from it.
        Intent intent = new Intent(SipContext.context, SipService.class);
        intent.setAction(action);
        intent.putExtra(PARAM_ACCOUNT_ID, accountID);
        return intent;
    }

    private static Intent intent(String action, String accountID, int callID) {
        // Adds the call id to the account-level Intent for the per-call actions.
        return intent(action, accountID).putExtra(PARAM_CALL_ID, callID);
    }

    private static void send(Intent intent) {
        SERVICE.onStartCommand(intent);
    }

    public void start() {
        SERVICE.start();
    }

    public void stop() {
        SERVICE.releaseSip();
    }

    public void setAccount(SipAccountData sipAccount) {
        // The id is read from the data itself, so it matches the SipAccountData sent with it.
        send(intent(ACTION_SET_ACCOUNT, sipAccount.getIdUri()).putExtra(PARAM_ACCOUNT_DATA, sipAccount));
    }

    public void removeAccount(String accountID) {
        send(intent(ACTION_REMOVE_ACCOUNT, accountID));
    }

    public void refreshRegistration(SipAccountData sipAccount) {
        // Only the id goes into the Intent; the rest of sipAccount is not sent.
        send(intent(ACTION_REFRESH_REGISTRATION, sipAccount.getIdUri()));
    }

    public void makeCall(String accountID, String numberToCall, String occId, String xContactId, String caller) {
        send(intent(ACTION_MAKE_CALL, accountID).putExtra(PARAM_NUMBER, numberToCall).putExtra(PARAM_OCC_ID, occId)
                .putExtra(PARAM_CONTACT_ID, xContactId).putExtra(PARAM_CALLER, caller));
    }

    public void hangUpActiveCalls(String accountID) {
        send(intent(ACTION_HANG_UP_CALLS, accountID));
    }

    public void setCallHold(String accountID, int callID, boolean hold) {
        send(intent(ACTION_SET_HOLD, accountID, callID).putExtra(PARAM_HOLD, hold));
    }

    public void setCallMute(String accountID, int callID, boolean mute) {
        send(intent(ACTION_SET_MUTE, accountID, callID).putExtra(PARAM_MUTE, mute));
    }

    public void acceptIncomingCall(String accountID, int callID) {
        send(intent(ACTION_ACCEPT_INCOMING_CALL, accountID, callID));
    }

    public void declineIncomingCall(String accountID, int callID) {
        send(intent(ACTION_DECLINE_INCOMING_CALL, accountID, callID));
    }

    public void sendDTMF(String accountID, int callID, String dtmfTone) {
        send(intent(ACTION_SEND_DTMF, accountID, callID).putExtra(PARAM_DTMF, dtmfTone));
    }

    public void setCodecPriorities(ArrayList<CodecPriority> codecPriorityList) {
        // Settings that belong to no account pass a null account id, as do the reconnect and STUN
        // commands.
        send(intent(ACTION_SET_CODEC_PRIORITIES, null).putParcelableArrayListExtra(PARAM_CODEC_PRIORITIES, codecPriorityList));
    }

    public void reconnectCall() {
        send(intent(ACTION_RECONNECT_CALL, null));
    }

    /** A MESSAGE from the account to log@serviceIp. */
    public void sendIM(String accountID, String serviceIp, String msg) {
        send(intent(ACTION_SEND_IM, accountID).putExtra(PARAM_SERVICE_IP, serviceIp).putExtra(PARAM_MSG, msg));
    }

    /** Comma-separated STUN servers. */
    public void setStunService(String stunService) {
        send(intent(ACTION_STUN_SET, null).putExtra(PARAM_STUN_SET_DATA, stunService));
    }
}
