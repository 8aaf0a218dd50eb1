/*
 * Turns pjsua2's Account callbacks into app events: each call made or received through this
 * account is kept in activeCalls under its pjsua call id until removeCall drops it. Outgoing calls
 * are built in addOutgoingCall and enter the map only after makeCall returns without error;
 * incoming ones enter it before they are answered with 180 Ringing. create() must run after the
 * constructor to add the account to the SIP stack with the config that SipAccountData builds.
 * Registration codes, incoming calls and messages are passed on through the service's
 * BroadcastEventEmitter.
 */
package cn.evdelin.service;

import android.text.TextUtils;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.pjsip_status_code;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One registered SIP account of SipService and its calls. Registration states, incoming calls and
 * messages go out through the service's BroadcastEventEmitter. A MESSAGE whose body is
 * "key=value" with one of the keys below is a remote setting from the server: its value is stored
 * and its event posted; any other MESSAGE reaches the app as a plain message.
 */
public class SipAccount extends Account {

    private static final String TAG = "SipAccount";
    /**
     * Matched against the whole trimmed body, with an exact lower-case key at its start; DOTALL
     * lets the value run over several lines. For example, "codec=PCMA" gives key "codec" and value
     * "PCMA", while "ICE=x" or "hello" fall through as plain messages.
     */
    private static final Pattern REMOTE_SETTING = Pattern.compile("^(transport_type|ice|stun|codec|upload_log|send_log|address_update)=(.*)$", Pattern.DOTALL);
    /**
     * Captures the user part between "sip:" or "sips:" and "@"; for example, "<sip:1001@host>"
     * gives "1001".
     */
    private static final Pattern SIP_USER = Pattern.compile("sips?:([^@;>]+)@");

    /**
     * A ConcurrentHashMap, so adds, lookups and removals need no outside lock.
     */
    private final ConcurrentHashMap<Integer, SipCall> activeCalls = new ConcurrentHashMap<>();
    private final SipService service;
    /**
     * Not final, but setData does not re-register: the config is read only in create(), so a later
     * setData only changes the ids used in logs and broadcasts.
     */
    private SipAccountData data;

    protected SipAccount(SipService service, SipAccountData data) {
        super();
        this.service = service;
        this.data = data;
    }

    public SipAccountData getData() {
        return data;
    }

    void setData(SipAccountData data) {
        this.data = data;
    }

    SipService getService() {
        return service;
    }

    /**
     * The pjsua2 create call adds the account; since SipAccountData sets register-on-add,
     * registration starts at once. It throws if the stack rejects the config.
     */
    public void create() throws Exception {
        create(data.getAccountConfig());
    }

    /**
     * A live view of the map, not a copy, so it follows later adds and removals.
     */
    public Set<Integer> getCallIDs() {
        return activeCalls.keySet();
    }

    /**
     * Null when no call with this id is held.
     */
    public SipCall getCall(int id) {
        return activeCalls.get(id);
    }

    void removeCall(int id) {
        activeCalls.remove(id);
    }

    /**
     * Dials the SIP URI. occId, contactId and caller, where given, travel as X- headers of the
     * INVITE. Returns null when the call could not be placed.
     */
    public SipCall addOutgoingCall(String numberToDial, String occId, String contactId, String caller) {
        // The call is put into the map only after makeCall, because its id is read from the call
        // once it has been made.
        SipCall call = new SipCall(this);
        // The true argument fills in the default call settings.
        CallOpParam param = new CallOpParam(true);
        addHeader(param, "X-Occid", occId);
        addHeader(param, "X-Contactid", contactId);
        addHeader(param, "X-Caller", caller);
        try {
            call.makeCall(numberToDial, param);
            activeCalls.put(call.getId(), call);
            return call;
        } catch (Exception e) {
            Logger.error(TAG, "Error while making outgoing call to " + numberToDial, e);
            // A failed call was never added to the map; delete frees its native object.
            call.delete();
            return null;
        }
    }

    private static void addHeader(CallOpParam param, String name, String value) {
        // A null or empty value adds no header; for example, a null contactId leaves X-Contactid
        // out of the INVITE.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SipHeader header = new SipHeader();
        header.setHName(name);
        header.setHValue(value);
        param.getTxOption().getHeaders().add(header);
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        Logger.debug(TAG, "onRegState " + data.getIdUri() + " code=" + prm.getCode());
        // The raw SIP status code is passed on, for example 200 after a successful REGISTER.
        service.getBroadcastEmitter().registrationState(data.getUsername(), data.getHost(), prm.getCode());
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        SipCall call = new SipCall(this, prm.getCallId());
        // Stored before answering, so the call can be found even if sending Ringing fails.
        activeCalls.put(prm.getCallId(), call);
        String displayName = null;
        try {
            CallOpParam ringing = new CallOpParam();
            ringing.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            // 180 only rings; the call is not accepted here.
            call.answer(ringing);
            Matcher matcher = SIP_USER.matcher(call.getInfo().getRemoteUri());
            // Falls back to the whole remote URI when it has no user part. If anything in the try
            // block throws, displayName stays null.
            displayName = matcher.find() ? matcher.group(1) : call.getInfo().getRemoteUri();
        } catch (Exception e) {
            Logger.error(TAG, "Error while ringing for incoming call " + prm.getCallId(), e);
        }
        // Sent even when ringing failed, so the app still learns of the call.
        service.getBroadcastEmitter().incomingCall(data.getIdUri(), prm.getCallId(), displayName, null, false);
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        // A null body becomes "". Trimming lets surrounding whitespace still match, and an empty
        // body goes out as a plain message.
        String body = prm.getMsgBody() == null ? "" : prm.getMsgBody().trim();
        Logger.debug(TAG, "onInstantMessage from " + prm.getFromUri() + ": " + body);
        Matcher matcher = REMOTE_SETTING.matcher(body);
        if (!matcher.matches()) {
            service.getBroadcastEmitter().receiveMessage(body);
            return;
        }
        // Also trimmed, so "ice=" gives an empty value, which turns ICE off below.
        String value = matcher.group(2).trim();
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        BroadcastEventEmitter emitter = service.getBroadcastEmitter();
        switch (matcher.group(1)) {
            case "transport_type":
                prefs.setTransportType(value);
                // Case-insensitive: "tcp" gives true, and any other value, such as "udp", gives
                // false.
                emitter.onReceiveTransportType("TCP".equalsIgnoreCase(value));
                break;
            case "ice":
                prefs.setICEStunService(value);
                // Any non-empty value turns ICE on, and an empty one turns it off.
                prefs.setIceEnable(!value.isEmpty());
                emitter.onReceiveIceService();
                break;
            case "stun":
                prefs.setStunService(value);
                prefs.setStunEnable(!value.isEmpty());
                emitter.onReceiveStunService();
                break;
            case "codec":
                prefs.setUpdateCodeC(value);
                emitter.onReceiveUpdateCodec();
                break;
            case "upload_log":
                // The flag is set whatever the value; the value itself goes with the event.
                prefs.setLogUpload(true);
                emitter.onReceiveUploadLog(value);
                break;
            case "send_log":
                // Only exactly "1" turns it on; "true" or "0" turn it off. No event is posted.
                prefs.setSendLog("1".equals(value));
                break;
            // Reached only by address_update, since the pattern allows no other key; the value is
            // stored and no event is posted.
            default:
                prefs.setAddressUpdate(value);
                break;
        }
    }
}
