package cn.evdelin.service;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.evdelin.TestSupport;
import cn.evdelin.service.manager.IVCallCallListener;
import cn.evdelin.service.manager.SingleInstanceUtils;
import cn.evdelin.service.manager.VCallManager;

import com.sun.net.httpserver.HttpServer;

import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.Endpoint;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.sip.SipServerStandIn;

/**
 * What the SDK tests share: the SIP server stand-in, a log server of the test's own, the SDK set up
 * once per JVM as the app does it, and a listener that records what reaches the app.
 */
final class SdkTestSupport {
    static void await(String what, BooleanSupplier condition) {
        TestSupport.await(what, condition);
    }

    static void idleFor(long millis) {
        TestSupport.idleFor(millis);
    }

    static void sleep(long millis) {
        TestSupport.sleep(millis);
    }

    static final String USER = "8001";
    static final String PASSWORD = "sip8001";
    static final String ACCOUNT_ID = "sip:8001@127.0.0.1";

    static SipServerStandIn sip;
    static HttpServer logServer;
    /** Requests the log server got, "path|body" (bodies as ISO-8859-1 text). */
    static final List<String> logRequests = new CopyOnWriteArrayList<>();
    /** The "code" the log server answers uploads with. */
    static volatile String uploadAnswer = "0";
    static final Listener listener = new Listener();

    private SdkTestSupport() {
    }

    static final class Listener implements IVCallCallListener {
        final List<Integer> registrations = new CopyOnWriteArrayList<>();
        final List<int[]> states = new CopyOnWriteArrayList<>();
        final List<String> incoming = new CopyOnWriteArrayList<>();
        final List<String> uploads = new CopyOnWriteArrayList<>();

        @Override
        public void onIncomingCall(String callerName, int callID) {
            incoming.add(callerName);
        }

        @Override
        public void onCallState(int callStateCode, int callStatusCode) {
            states.add(new int[]{callStateCode, callStatusCode});
        }

        @Override
        public void onRegistration(int code) {
            registrations.add(code);
        }

        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onUploadLogResult(String tag, int resultCode) {
            uploads.add(tag + "|" + resultCode);
        }

        boolean sawState(int state) {
            return states.stream().anyMatch(s -> s[0] == state);
        }

        int statusOf(int state) {
            return states.stream().filter(s -> s[0] == state).mapToInt(s -> s[1]).findFirst().orElse(-1);
        }

        void clear() {
            registrations.clear();
            states.clear();
            incoming.clear();
            uploads.clear();
        }
    }

    /**
     * Starts the servers (once per JVM) and points the app's HTTP setting at a log server of the
     * test's own; run before the app starts, as its onCreate starts the SDK.
     */
    static void startServers() throws Exception {
        if (logServer != null) {
            return;
        }
        TestSupport.startServers();
        sip = TestSupport.sip;
        logServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logServer.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            logRequests.add(exchange.getRequestURI().getPath() + "|" + body);
            byte[] answer = exchange.getRequestURI().getPath().equals("/ip")
                    ? "127.0.0.1".getBytes(StandardCharsets.UTF_8)
                    : ("{\"code\":\"" + uploadAnswer + "\",\"msg\":\"ok\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        logServer.start();
        System.setProperty("vcall.http.base", logBase());
    }

    /** The SDK as the app started it, with the test's listener; clears what the listener saw. */
    static VCallManager setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VCallManager manager = VCallManager.Companion.getINSTANCE();
        manager.addPhoneListener(listener);
        TestSupport.restartEventBusMainPoster();
        // A call left over by a failed test would confuse the next one.
        if (SipService.getActiveSipAccounts().values().stream().anyMatch(a -> !a.getCallIDs().isEmpty())) {
            manager.hangUp();
            idleFor(500);
        }
        listener.clear();
        return manager;
    }

    static String logBase() {
        return "http://127.0.0.1:" + logServer.getAddress().getPort() + "/";
    }




    static void register(VCallManager manager) {
        listener.registrations.clear();
        manager.register(USER, PASSWORD, "127.0.0.1", null, sip.getPort());
        await("registration 200", () -> listener.registrations.contains(200) && sip.isRegistered(USER));
    }

    /** Dials (after SipService's one-second guard) and waits for the call to connect. */
    static void callAndConnect(VCallManager manager, String number) {
        sleep(1100);
        listener.states.clear();
        manager.makeCall(number);
        await("call connected", () -> listener.sawState(5));
    }

    static void hangUp(VCallManager manager) {
        manager.hangUp();
        await("call disconnected", () -> listener.sawState(6));
    }

    static Endpoint endpoint() {
        return SingleInstanceUtils.Companion.getINSTANCE().fetchEndpoint(SipServiceCommand.service());
    }

    /** The stack's codec table: id to priority. */
    static Map<String, Integer> codecTable() throws Exception {
        Map<String, Integer> table = new HashMap<>();
        for (CodecInfo info : endpoint().codecEnum2()) {
            table.put(info.getCodecId(), (int) info.getPriority());
        }
        return table;
    }

    static SipCall activeCall() {
        SipAccount account = SipService.getActiveSipAccounts().get(ACCOUNT_ID);
        return account.getCall(account.getCallIDs().iterator().next());
    }
}
