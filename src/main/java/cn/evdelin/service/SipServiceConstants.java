/*
 * Holds the strings that SipServiceCommand uses as Intent actions and extra keys, and the
 * receiving side must read the same keys. Within each group a value must stay unique: a repeated
 * action would route two commands alike, and a repeated key would overwrite an extra.
 */
package cn.evdelin.service;

/**
 * Names of the actions and extras of the Intents that SipServiceCommand hands to SipService.
 */
public interface SipServiceConstants {
    String ACTION_SET_ACCOUNT = "setAccount";
    String ACTION_REMOVE_ACCOUNT = "removeAccount";
    String ACTION_REFRESH_REGISTRATION = "refreshRegistration";
    String ACTION_MAKE_CALL = "makeCall";
    String ACTION_HANG_UP_CALLS = "hangUpCalls";
    String ACTION_SET_HOLD = "callSetHold";
    String ACTION_SET_MUTE = "callSetMute";
    String ACTION_ACCEPT_INCOMING_CALL = "acceptIncomingCall";
    String ACTION_DECLINE_INCOMING_CALL = "declineIncomingCall";
    String ACTION_SEND_DTMF = "sendDtmf";
    String ACTION_SET_CODEC_PRIORITIES = "setCodecPriorities";
    String ACTION_RECONNECT_CALL = "reconnectCall";
    String ACTION_SEND_IM = "sendIM";
    String ACTION_STUN_SET = "stun_set";

    /**
     * PARAM_ACCOUNT_DATA carries the whole SipAccountData, while PARAM_ACCOUNT_ID carries only its
     * id URI.
     */
    String PARAM_ACCOUNT_DATA = "accountData";
    String PARAM_ACCOUNT_ID = "accountID";
    String PARAM_CALL_ID = "callId";
    String PARAM_NUMBER = "number";
    String PARAM_OCC_ID = "x_occid";
    String PARAM_CONTACT_ID = "x_contactid";
    String PARAM_CALLER = "caller";
    String PARAM_HOLD = "hold";
    String PARAM_MUTE = "mute";
    String PARAM_DTMF = "dtmf";
    String PARAM_CODEC_PRIORITIES = "codecPriorities";
    String PARAM_SERVICE_IP = "service_ip";
    String PARAM_MSG = "msg";
    String PARAM_STUN_SET_DATA = "stun_set_data";
}
