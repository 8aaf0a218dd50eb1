/*
 * Drives the app's VCallManager, and SipService's intent actions, under Robolectric against a SIP
 * server started once for the class. Each effect is checked where it lands: the server's view of
 * registration, INVITE headers, INFO bodies and SDP direction, the audio graph for mute, the codec
 * priority table, and the states, status codes, incoming numbers and uploads that the shared
 * listener records. Each test gets its manager from SdkTestSupport.setUp, and most begin by
 * registering through the register helper. Settings that outlive a test (TCP transport, the active
 * network, the remote transport_type) are put back in finally blocks, so tests that expect UDP and
 * a network do not depend on run order.
 */
package cn.evdelin.service;

import static cn.evdelin.service.SdkTestSupport.ACCOUNT_ID;
import static cn.evdelin.service.SdkTestSupport.USER;
import static cn.evdelin.service.SdkTestSupport.await;
import static cn.evdelin.service.SdkTestSupport.callAndConnect;
import static cn.evdelin.service.SdkTestSupport.codecTable;
import static cn.evdelin.service.SdkTestSupport.hangUp;
import static cn.evdelin.service.SdkTestSupport.idleFor;
import static cn.evdelin.service.SdkTestSupport.listener;
import static cn.evdelin.service.SdkTestSupport.register;
import static cn.evdelin.service.SdkTestSupport.sip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.evdelin.service.log.util.MediaTools2;
import cn.evdelin.service.manager.VCallManager;
import cn.evdelin.service.manager.bean.CodecPriorityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.AudioMedia;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.sip.SipServerStandIn.IncomingCallHandle;

/**
 * The SIP SDK as the app calls it, through VCallManager, against the SIP server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VCallManagerTest {

    /**
     * Runs once before any test in the class, so all tests share one server instance and its
     * state, such as who is registered.
     */
    @BeforeClass
    public static void servers() throws Exception {
        SdkTestSupport.startServers();
    }

    private VCallManager manager;

    @Before
    public void setUp() throws Exception {
        // A manager for each test; the static listener and sip server are shared across tests.
        manager = SdkTestSupport.setUp();
    }

    @Test
    public void registersWithTheRightPasswordOnly() {
        // A wrong password shows up only as a 403 in the listener's registrations; the server must
        // not count the user as registered.
        manager.register(USER, "wrong", "127.0.0.1", null, sip.getPort());
        await("403", () -> listener.registrations.contains(403));
        assertFalse(sip.isRegistered(USER));

        register(manager);
        // With no transport setting, registration goes over UDP.
        assertEquals("UDP", sip.registeredTransport(USER));
    }

    @Test
    public void tcpSettingRegistersOverTcp() {
        // The first flag selects TCP, as the awaited transport shows; the finally block clears it,
        // because registersWithTheRightPasswordOnly expects UDP.
        manager.natInfo(true, false, false, null);
        try {
            register(manager);
            await("TCP registration", () -> "TCP".equals(sip.registeredTransport(USER)));
        } finally {
            manager.natInfo(false, false, false, null);
        }
    }

    @Test
    public void callConnectsSendsItsDtmfAndHangsUp() {
        register(manager);
        // INFO bodies are counted before the call, so the DTMF INFOs can be found by index after
        // it whatever earlier tests sent.
        int infos = sip.infoBodies(USER).size();
        SdkTestSupport.sleep(1100);
        // The part before the comma is dialled ("10086" is the called number) and the digits after
        // it go out as DTMF once connected: "12" gives two INFOs, Signal=1 then Signal=2, in that
        // order.
        manager.makeCall("10086,12", "occ-1", "contact-1");
        // State 5 is what the listener reports on connect and state 6 on end; the same codes are
        // used throughout.
        await("connected", () -> listener.sawState(5));
        assertEquals("10086", sip.lastCalledNumber(USER));
        assertEquals("occ-1", sip.lastInviteHeader(USER, "X-Occid"));
        assertEquals("contact-1", sip.lastInviteHeader(USER, "X-Contactid"));
        await("DTMF after connect", () -> sip.infoBodies(USER).size() == infos + 2);
        assertTrue(sip.infoBodies(USER).get(infos).contains("Signal=1"));
        assertTrue(sip.infoBodies(USER).get(infos + 1).contains("Signal=2"));

        hangUp(manager);
        // A local hang-up reports 603 with state 6; a remote one reports 200 (see
        // remoteHangUpEndsTheCallWith200).
        assertEquals(603, listener.statusOf(6));

        // The digits were that call's: an incoming call answered next sends none.
        IncomingCallHandle incoming = sip.call(USER, "13900000001");
        await("incoming call", () -> listener.incoming.contains("13900000001"));
        manager.acceptCall();
        assertTrue(incoming.awaitState("answered", 10000));
        // The second's idle gives any leftover DTMF time to reach the server before the INFO count
        // is checked against the first call's total.
        idleFor(1000);
        assertEquals(infos + 2, sip.infoBodies(USER).size());
        incoming.hangUp();
    }

    @Test
    public void remoteHangUpEndsTheCallWith200() {
        register(manager);
        callAndConnect(manager, "10010");
        sip.hangUpCallsOf(USER);
        await("remote hang-up", () -> listener.sawState(6));
        assertEquals(200, listener.statusOf(6));
    }

    @Test
    public void incomingCallsAreAcceptedOrDeclined() throws Exception {
        register(manager);
        IncomingCallHandle accepted = sip.call(USER, "13900000001");
        await("incoming call", () -> listener.incoming.contains("13900000001"));
        manager.acceptCall();
        assertTrue(accepted.awaitState("answered", 10000));
        accepted.hangUp();
        // Waiting for the end keeps the second incoming call from arriving while the first is
        // still up.
        await("ended", () -> listener.sawState(6));

        IncomingCallHandle declined = sip.call(USER, "13900000002");
        await("second incoming call", () -> listener.incoming.contains("13900000002"));
        manager.declineCall();
        assertTrue(declined.awaitState("declined", 10000));
        // Declining answers the caller with 603.
        assertEquals(603, declined.finalCode());
    }

    @Test
    public void holdAndMuteReachTheCall() throws Exception {
        register(manager);
        callAndConnect(manager, "10000");
        manager.hold();
        // Hold is seen in the re-INVITE's SDP: sendonly while held, sendrecv once resumed.
        await("held", () -> "sendonly".equals(sip.lastSdpDirection(USER)));
        manager.unHold();
        await("resumed", () -> "sendrecv".equals(sip.lastSdpDirection(USER)));

        // Mute is checked on the audio graph rather than on the wire: the capture device's link to
        // the call's media is cut and restored.
        AudioMedia capture = SipServiceCommand.service().getAudDevManager().getCaptureDevMedia();
        AudioMedia callMedia = SdkTestSupport.activeCall().getAudioMedia(-1);
        assertTrue(capture.isTransmittingTo(callMedia));
        manager.mute();
        await("muted", () -> !capture.isTransmittingTo(callMedia));
        manager.unMute();
        await("unmuted", () -> capture.isTransmittingTo(callMedia));
        hangUp(manager);
    }

    @Test
    public void codecSettingShapesTheCallAndDisconnectRestoresDefaults() throws Exception {
        register(manager);
        // OPUS is chosen before the call; during it, each non-empty codec id must carry the
        // priority fetchCodecPriority gives, and after hang-up the table must return to
        // fetchAllCodecPriority's values.
        manager.codeCInfo("OPUS");
        callAndConnect(manager, "10001");
        Map<String, Integer> during = codecTable();
        for (CodecPriority codec : MediaTools2.INSTANCE.fetchCodecPriority()) {
            if (!codec.getCodecId().isEmpty()) {
                assertEquals(codec.getCodecId(), codec.getPriority(), (int) during.get(codec.getCodecId()));
            }
        }
        hangUp(manager);
        await("defaults back", () -> {
            // Reading the table may throw while the call is torn down, so the poll answers false
            // and tries again instead of failing.
            try {
                Map<String, Integer> after = codecTable();
                return MediaTools2.INSTANCE.fetchAllCodecPriority().stream().filter(c -> !c.getCodecId().isEmpty())
                        .allMatch(c -> after.get(c.getCodecId()) == c.getPriority());
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void makeCallGuardsPlaceNoCall() {
        register(manager);
        String before = sip.lastCalledNumber(USER);
        SdkTestSupport.sleep(1100);
        // An occ id of 51 characters and a contact id of 21 characters are each expected to stop
        // the call before any INVITE.
        manager.makeCall("20001", "o".repeat(51), null);
        manager.makeCall("20002", "c".repeat(21));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // No active network is the third case; the finally block restores the real network info so
        // later tests can still call.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            manager.makeCall("20003");
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(connected);
        }
        // Leaves time for any call that slipped through to reach the server before checking that
        // the last called number is unchanged.
        idleFor(1500);
        assertEquals(before, sip.lastCalledNumber(USER));
        // No call state may have been reported at all, not even a failed one.
        assertTrue(listener.states.isEmpty());
    }

    @Test
    public void otherSipServiceActionsReachTheStack() throws Exception {
        register(manager);
        callAndConnect(manager, "10002");
        int callId = SdkTestSupport.activeCall().getId();
        SipService service = SipServiceCommand.service();

        // Intents built by action() go straight to onStartCommand; toggling hold twice must come
        // back to sendrecv.
        service.onStartCommand(action("callToggleHold", callId));
        await("toggled hold", () -> "sendonly".equals(sip.lastSdpDirection(USER)));
        service.onStartCommand(action("callToggleHold", callId));
        await("toggled back", () -> "sendrecv".equals(sip.lastSdpDirection(USER)));
        service.onStartCommand(action("holdCalls", callId));
        await("held all", () -> "sendonly".equals(sip.lastSdpDirection(USER)));

        AudioMedia capture = service.getAudDevManager().getCaptureDevMedia();
        AudioMedia callMedia = SdkTestSupport.activeCall().getAudioMedia(-1);
        service.onStartCommand(action("callToggleMute", callId));
        await("toggled mute", () -> !capture.isTransmittingTo(callMedia));

        // The "info" extra selects the request, and the server receives the body "test message".
        service.onStartCommand(action("sendRequest", callId).putExtra("info", "INFO"));
        await("request", () -> sip.infoBodies(USER).contains("test message"));

        // Cleared first, so seeing state 5 proves getCallStatus reported it again rather than the
        // earlier connect.
        listener.states.clear();
        service.onStartCommand(action("getCallStatus", callId));
        await("status", () -> listener.sawState(5));

        // Subscribed on the default bus, which the codecPriorities action answers through;
        // unregistered before the assertions, so a failing assertion leaves no subscriber behind.
        CodecListener codecs = new CodecListener();
        EventBus.getDefault().register(codecs);
        service.onStartCommand(action("codecPriorities", callId));
        await("codec list", () -> codecs.list != null);
        EventBus.getDefault().unregister(codecs);
        assertEquals("OPUS", codecs.list.get(0).getCodecId());
        // The list holds 12 codecs with OPUS first.
        assertEquals(12, codecs.list.size());

        service.onStartCommand(action("hangUpCall", callId));
        await("hung up", () -> listener.sawState(6));

        // Cleared so that only a 200 from the reconnect counts.
        listener.registrations.clear();
        manager.reconnect();
        await("re-registered", () -> listener.registrations.contains(200));

        manager.unRegister();
        await("unregistered", () -> !sip.isRegistered(USER));
    }

    @Test
    public void remoteSettingsReachVCallPhone() throws Exception {
        register(manager);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        // The server's MESSAGE is answered 200. Listed codecs take priorities from 253 down in the
        // order given: G711 becomes PCMA at 253 and PCMU at 252, OPUS gets 251, and unlisted G729
        // drops to 0.
        assertEquals(200, sip.sendMessage(USER, "codec=G711,OPUS"));
        await("codecs reordered", () -> {
            try {
                Map<String, Integer> table = codecTable();
                return table.get("PCMA/8000") == 253 && table.get("PCMU/8000") == 252 && table.get("OPUS") == 251
                        && table.get("G729/8000") == 0;
            } catch (Exception e) {
                return false;
            }
        });
        // ICE on: VCallPhone.startIce also turns STUN on; STUN off: its stopStun turns ICE off.
        sip.sendMessage(USER, "ice=127.0.0.1:3478");
        await("ICE handled", prefs::getStunEnable);
        sip.sendMessage(USER, "stun=");
        await("STUN handled", () -> !prefs.getIceEnable());

        sip.sendMessage(USER, "upload_log=" + SdkTestSupport.logBase());
        // The listener records an upload as the base followed by "|1".
        await("log uploaded", () -> listener.uploads.contains(SdkTestSupport.logBase() + "|1"));

        sip.sendMessage(USER, "transport_type=TCP");
        try {
            await("re-registered over TCP", () -> "TCP".equals(sip.registeredTransport(USER)));
        } finally {
            // Put back even when the TCP wait fails, since later tests expect UDP.
            sip.sendMessage(USER, "transport_type=UDP");
            await("back on UDP", () -> "UDP".equals(sip.registeredTransport(USER)));
        }
    }

    /**
     * The field is volatile because the event is delivered on the posting thread while the test's
     * await reads it from another thread.
     */
    public static class CodecListener {
        volatile List<CodecPriority> list;

        @Subscribe
        public void onCodecPriorities(CodecPriorityEvent event) {
            list = event.getCodecPriorities();
        }
    }

    /**
     * Every SipService action here carries the account id and the call id as extras.
     */
    private static Intent action(String action, int callId) {
        return new Intent(action).putExtra("accountID", ACCOUNT_ID).putExtra("callId", callId);
    }
}
