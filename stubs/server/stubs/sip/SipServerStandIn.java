// Stand-in for the company's SIP server (stubs/, not the real server): a registrar with digest auth over the users
// of data.json, answers calls from registered users, stores the MESSAGEs sent to log@, and on command calls or
// messages a registered user. One jain-sip stack on 127.0.0.1, UDP and TCP on the same port.
package stubs.sip;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import gov.nist.javax.sip.EventScanner;
import gov.nist.javax.sip.EventWrapper;
import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.message.MessageFactoryImpl;
import java.io.*;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.sip.*;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.*;
import javax.sip.message.*;
import org.pjsip.pjsua2.Endpoint;

public final class SipServerStandIn {
    private static final String HOST = "127.0.0.1";
    private static final long RING_MILLIS = 300;
    private static final AtomicInteger stackSeq = new AtomicInteger();

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Binding> bindings = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final List<String> logMessages = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> infos = new ConcurrentHashMap<>();
    private final Map<String, Request> lastInvite = new ConcurrentHashMap<>();
    private final Map<String, String> lastDir = new ConcurrentHashMap<>(), lastNumber = new ConcurrentHashMap<>();
    private final Map<String, IncomingCallHandle> calls = new ConcurrentHashMap<>(); // by Call-ID
    private final Map<String, IncomingCallHandle> lastCallOf = new ConcurrentHashMap<>(); // calls users made
    private final HeaderFactory hf = new HeaderFactoryImpl();
    private final MessageFactory mf = new MessageFactoryImpl();
    private final AddressFactory af = new AddressFactoryImpl();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sip-server-stand-in");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean autoAnswer = true, verbose;
    private SipStackImpl stack;
    private SipProvider provider;
    private int port;

    private record Binding(Address contact, String transport, long expiresAt) {
    }

    private SipServerStandIn() {
    }

    public static SipServerStandIn start(int port, File dataFile) throws Exception {
        SipServerStandIn s = new SipServerStandIn();
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("sipId") && a.has("sipPassword"))
                    s.passwords.put(a.get("sipId").getAsString(), a.get("sipPassword").getAsString());
            }
        }
        // A port of zero or less makes freePort pick one that was free for both TCP and UDP when
        // it was probed; the port actually used is what getPort returns.
        s.port = port > 0 ? port : freePort();
        Properties p = new Properties();
        p.setProperty("javax.sip.STACK_NAME", "sip-server-stand-in-" + stackSeq.incrementAndGet());
        p.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "on");
        // jain-sip's own logging stays quiet, as in the pjsua2 stand-in
        p.setProperty("gov.nist.javax.sip.STACK_LOGGER", Endpoint.QuietLog.class.getName());
        p.setProperty("gov.nist.javax.sip.SERVER_LOGGER", Endpoint.QuietLog.class.getName());
        p.setProperty("gov.nist.javax.sip.THREAD_POOL_SIZE", "1");
        s.stack = new SipStackImpl(p);
        try {
            s.provider = s.stack.createSipProvider(s.stack.createListeningPoint(HOST, s.port, "udp"));
            s.provider.addListeningPoint(s.stack.createListeningPoint(HOST, s.port, "tcp"));
            s.provider.addSipListener(s.listener);
            s.stack.start();
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public int getPort() { return port; }

    public void stop() {
        SipStackImpl s = stack;
        stack = null;
        if (s != null) {
            EventScanner scanner = s.getEventScanner();
            s.stop();
            if (scanner != null) scanner.addEvent(new EventWrapper(new EventObject(this), null)); // ends its thread
        }
        timer.shutdownNow();
    }

    public boolean isRegistered(String sipId) {
        Binding b = bindings.get(sipId);
        return b != null && b.expiresAt > System.currentTimeMillis();
    }

    public String registeredTransport(String sipId) {
        return isRegistered(sipId) ? bindings.get(sipId).transport : null;
    }

    /** Bodies of the MESSAGEs sent to log@, in arrival order. */
    public List<String> logMessages() { return new ArrayList<>(logMessages); }

    public List<String> infoBodies(String sipId) { return new ArrayList<>(infos.getOrDefault(sipId, List.of())); }

    public String lastInviteHeader(String sipId, String headerName) {
        Request r = lastInvite.get(sipId);
        Header h = r == null ? null : r.getHeader(headerName);
        if (h == null) return null;
        String s = h.toString();
        return s.substring(s.indexOf(':') + 1).trim();
    }

    public String lastSdpDirection(String sipId) { return lastDir.get(sipId); }

    public String lastCalledNumber(String sipId) { return lastNumber.get(sipId); }

    /** Off: calls from users ring (180) and are never answered. */
    public void setAutoAnswer(boolean on) { autoAnswer = on; }

    /** Calls a registered user (INVITE to its contact over the transport it registered with). */
    public IncomingCallHandle call(String sipId, String fromNumber) {
        if (!isRegistered(sipId)) throw new IllegalStateException(sipId + " is not registered");
        try {
            Request inv = requestTo(sipId, Request.INVITE, fromNumber);
            inv.addHeader(contact(fromNumber, inv));
            inv.setContent(sdp("8 0", "a=rtpmap:8 PCMA/8000\r\na=rtpmap:0 PCMU/8000\r\n", "sendrecv"),
                    hf.createContentTypeHeader("application", "sdp"));
            IncomingCallHandle h = new IncomingCallHandle(this, sipId, false, fromNumber);
            ClientTransaction ct = h.ct = provider.getNewClientTransaction(inv);
            ct.setApplicationData(h);
            h.dialog = ct.getDialog();
            calls.put(callId(inv), h);
            ct.sendRequest();
            say("calling " + sipId + " from " + fromNumber + " over " + bindings.get(sipId).transport);
            return h;
        } catch (Exception e) {
            throw new IllegalStateException("INVITE to " + sipId + " failed", e);
        }
    }

    /** BYE to every answered call the user made. */
    public void hangUpCallsOf(String sipId) {
        for (IncomingCallHandle c : calls.values())
            if (c.userMade && c.sipId.equals(sipId) && c.state.equals("answered")) c.hangUp();
    }

    /** A text/plain MESSAGE to the user's contact; returns the response code (404 not registered, 503 not sent). */
    public int sendMessage(String sipId, String body) {
        if (!isRegistered(sipId)) return Response.NOT_FOUND;
        CompletableFuture<Integer> f = new CompletableFuture<>();
        try {
            Request msg = requestTo(sipId, Request.MESSAGE, "server");
            msg.setContent(body.getBytes(StandardCharsets.UTF_8), hf.createContentTypeHeader("text", "plain"));
            ClientTransaction ct = provider.getNewClientTransaction(msg);
            ct.setApplicationData(f);
            ct.sendRequest();
            return f.get(40, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            return Response.REQUEST_TIMEOUT;
        } catch (Exception e) {
            say("MESSAGE to " + sipId + " not sent: " + e);
            return Response.SERVICE_UNAVAILABLE;
        }
    }

    /** Waits until the last call the user made has reached the state ("ringing", "answered", "ended", "cancelled"). */
    public boolean awaitCallState(String sipId, String state, long timeoutMillis) {
        return await(() -> lastCallOf.containsKey(sipId) && lastCallOf.get(sipId).reached.contains(state), timeoutMillis);
    }

    private static boolean await(java.util.function.BooleanSupplier done, long timeoutMillis) {
        for (long end = System.currentTimeMillis() + timeoutMillis; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() >= end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** A call to a registered user (from call()) or, internally, one a user made. */
    public static final class IncomingCallHandle {
        private final SipServerStandIn server;
        final String sipId, peer;
        final boolean userMade;
        final Set<String> reached = ConcurrentHashMap.newKeySet();
        volatile String state = "calling";
        private volatile int finalCode;
        Dialog dialog;
        ClientTransaction ct;
        ServerTransaction st;
        Request invite;
        final String tag = Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);

        IncomingCallHandle(SipServerStandIn server, String sipId, boolean userMade, String peer) {
            this.server = server;
            this.sipId = sipId;
            this.userMade = userMade;
            this.peer = peer;
        }

        /** "calling", "ringing", "answered", "declined", "ended" or "cancelled". */
        public String state() { return state; }

        public int finalCode() { return finalCode; }

        /** BYE after answer, CANCEL before (a user's unanswered call gets 480). */
        public void hangUp() {
            try {
                server.hangUp(this);
            } catch (Exception e) {
                server.say("hang-up of " + sipId + " failed: " + e);
            }
        }

        /** Whether the call reaches (or has reached) that state within the time. */
        public boolean awaitState(String s, long timeoutMillis) { return await(() -> reached.contains(s), timeoutMillis); }

        void set(String s, int code) {
            if (code > 0) finalCode = code;
            state = s;
            reached.add(s);
            server.say((userMade ? "call " + sipId + " -> " + peer : "call " + peer + " -> " + sipId) + ": " + s
                    + (code >= 300 ? " (" + code + ")" : ""));
        }
    }

    // ---- SIP handling ----

    private synchronized void hangUp(IncomingCallHandle c) throws Exception {
        String s = c.state;
        if (s.equals("answered")) {
            ClientTransaction bye = provider.getNewClientTransaction(c.dialog.createRequest(Request.BYE));
            c.dialog.sendRequest(bye);
            c.set("ended", 0);
        } else if (!c.userMade && (s.equals("calling") || s.equals("ringing"))) {
            c.set("cancelled", 0);
            provider.getNewClientTransaction(c.ct.createCancel()).sendRequest();
        } else if (c.userMade && s.equals("ringing")) {
            c.st.sendResponse(dialogResponse(c, Response.TEMPORARILY_UNAVAILABLE));
            c.set("declined", Response.TEMPORARILY_UNAVAILABLE);
        }
    }

    private void onRequest(RequestEvent ev) throws Exception {
        Request req = ev.getRequest();
        String m = req.getMethod();
        if (m.equals(Request.ACK)) return;
        ServerTransaction st = ev.getServerTransaction();
        if (st == null) st = provider.getNewServerTransaction(req);
        String transport = ((ViaHeader) req.getHeader(ViaHeader.NAME)).getTransport().toUpperCase();
        IncomingCallHandle c = calls.get(callId(req));
        boolean inDialog = ((ToHeader) req.getHeader(ToHeader.NAME)).getTag() != null;
        int noCall = Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST;
        switch (m) {
            case Request.REGISTER -> register(st, req, transport);
            case Request.INVITE -> {
                if (!inDialog) invite(st, req, transport);
                else if (c != null) reinvite(c, st, req);
                else reply(st, req, noCall);
            }
            case Request.CANCEL -> {
                reply(st, req, c != null ? Response.OK : noCall);
                synchronized (this) {
                    if (c != null && c.userMade && c.state.equals("ringing")) {
                        c.st.sendResponse(dialogResponse(c, Response.REQUEST_TERMINATED));
                        c.set("cancelled", Response.REQUEST_TERMINATED);
                    }
                }
            }
            case Request.BYE -> {
                reply(st, req, c != null ? Response.OK : noCall);
                if (c != null) c.set("ended", 0);
            }
            case Request.INFO -> {
                reply(st, req, c != null ? Response.OK : noCall);
                if (c != null) infos.computeIfAbsent(c.sipId, k -> new CopyOnWriteArrayList<>()).add(body(req));
            }
            case Request.MESSAGE -> {
                reply(st, req, Response.OK);
                String from = user(((FromHeader) req.getHeader(FromHeader.NAME)).getAddress()), text = body(req);
                // A MESSAGE counts as a log message when the user part of either its Request-URI
                // or its To address is exactly "log"; every MESSAGE gets 200, whoever sends it and
                // whatever its user part.
                boolean toLog = "log".equals(user(req.getRequestURI())) || "log".equals(user(((ToHeader) req.getHeader(ToHeader.NAME)).getAddress()));
                if (toLog) logMessages.add(text);
                say("MESSAGE from " + from + (toLog ? " to log@" : "") + ": " + text);
            }
            case Request.OPTIONS -> reply(st, req, Response.OK);
            default -> reply(st, req, Response.METHOD_NOT_ALLOWED);
        }
    }

    private void register(ServerTransaction st, Request req, String transport) throws Exception {
        String user = user(((ToHeader) req.getHeader(ToHeader.NAME)).getAddress());
        String realm = ((SipURI) req.getRequestURI()).getHost();
        AuthorizationHeader auth = (AuthorizationHeader) req.getHeader(AuthorizationHeader.NAME);
        if (auth == null) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            nonces.add(nonce);
            WWWAuthenticateHeader w = hf.createWWWAuthenticateHeader("Digest");
            w.setRealm(realm);
            w.setNonce(nonce);
            w.setAlgorithm("MD5");
            Response r = mf.createResponse(Response.UNAUTHORIZED, req);
            r.addHeader(w);
            st.sendResponse(r);
            return;
        }
        String pass = passwords.get(auth.getUsername());
        // The digest is checked as MD5(HA1:nonce:HA2) with HA1 over user, realm and password and
        // HA2 over method and the uri parameter; qop, cnonce and nc are never read. A nonce is
        // removed on its first use, so a second REGISTER with the same nonce gets 403 instead of a
        // fresh challenge. Only REGISTER is challenged.
        if (pass == null || !auth.getUsername().equals(user) || !nonces.remove(auth.getNonce())
                || !md5(md5(user + ":" + realm + ":" + pass) + ":" + auth.getNonce() + ":"
                + md5(req.getMethod() + ":" + auth.getParameter("uri"))).equalsIgnoreCase(auth.getResponse())) {
            reply(st, req, Response.FORBIDDEN);
            say("REGISTER of " + user + " refused (403)");
            return;
        }
        ContactHeader contact = (ContactHeader) req.getHeader(ContactHeader.NAME);
        ExpiresHeader eh = (ExpiresHeader) req.getHeader(ExpiresHeader.NAME);
        // The expiry is taken from the Contact's expires parameter, else from the Expires header,
        // else 3600 seconds; for example a Contact with expires=60 wins over an Expires: 120
        // header.
        int expires = contact != null && contact.getExpires() >= 0 ? contact.getExpires() : eh != null ? eh.getExpires() : 3600;
        Response r = mf.createResponse(Response.OK, req);
        if (contact != null && expires == 0) { // removes the binding only when it is this contact
            Binding b = bindings.get(user);
            if (b != null && b.contact.getURI().toString().equals(contact.getAddress().getURI().toString())) bindings.remove(user);
            say(user + " unregistered " + contact.getAddress());
        } else if (contact != null) {
            // Bindings are keyed by user alone, so a later REGISTER with another contact or
            // transport replaces the earlier binding rather than adding a second one.
            bindings.put(user, new Binding(contact.getAddress(), transport, System.currentTimeMillis() + expires * 1000L));
            ContactHeader echo = hf.createContactHeader(contact.getAddress());
            echo.setExpires(expires);
            r.addHeader(echo);
            say(user + " registered over " + transport + " at " + contact.getAddress() + ", expires " + expires);
        }
        r.addHeader(hf.createExpiresHeader(expires));
        st.sendResponse(r);
    }

    private void invite(ServerTransaction st, Request req, String transport) throws Exception {
        String user = user(((FromHeader) req.getHeader(FromHeader.NAME)).getAddress()), number = user(req.getRequestURI());
        // A caller is accepted only on whether its From user holds a live binding; INVITEs get no
        // digest challenge of their own.
        if (!isRegistered(user)) {
            reply(st, req, Response.FORBIDDEN);
            say("INVITE from unregistered " + user + " refused (403)");
            return;
        }
        lastInvite.put(user, req);
        lastDir.put(user, sdpDir(body(req)));
        if (number != null) lastNumber.put(user, number);
        IncomingCallHandle c = new IncomingCallHandle(this, user, true, number);
        c.st = st;
        c.invite = req;
        c.dialog = st.getDialog();
        calls.put(callId(req), c);
        lastCallOf.put(user, c);
        reply(st, req, Response.TRYING);
        synchronized (this) {
            st.sendResponse(dialogResponse(c, Response.RINGING));
            c.set("ringing", 0);
        }
        // With auto answer on, every call from a user is answered a fixed RING_MILLIS (300 ms)
        // after the 180. The check that the call is still ringing stops a 200 from going out after
        // a CANCEL or hang-up.
        if (autoAnswer) timer.schedule(() -> {
            synchronized (this) {
                if (!c.state.equals("ringing")) return;
                try {
                    Response ok = dialogResponse(c, Response.OK);
                    ok.setContent(answerSdp(body(c.invite)), hf.createContentTypeHeader("application", "sdp"));
                    c.st.sendResponse(ok);
                    c.set("answered", Response.OK);
                } catch (Exception e) {
                    say("answer failed: " + e);
                }
            }
        }, RING_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void reinvite(IncomingCallHandle c, ServerTransaction st, Request req) throws Exception {
        String offer = body(req);
        lastDir.put(c.sipId, sdpDir(offer));
        Response r = mf.createResponse(Response.OK, req);
        r.addHeader(contact(c.userMade ? c.peer : c.sipId, req));
        r.setContent(answerSdp(offer), hf.createContentTypeHeader("application", "sdp"));
        st.sendResponse(r);
        say("re-INVITE in call of " + c.sipId + ": " + sdpDir(offer));
    }

    private void onResponse(ResponseEvent ev) throws Exception {
        Response r = ev.getResponse();
        ClientTransaction ct = ev.getClientTransaction();
        int code = r.getStatusCode();
        if (ct == null || code < 100) return;
        Object d = ct.getApplicationData();
        if (d instanceof CompletableFuture && code >= 200) {
            complete(d, code);
        } else if (d instanceof IncomingCallHandle c && ((CSeqHeader) r.getHeader(CSeqHeader.NAME)).getMethod().equals(Request.INVITE)) {
            synchronized (this) {
                if (code < 200) {
                    if (code >= 180 && c.state.equals("calling")) c.set("ringing", 0);
                } else if (code < 300) {
                    ct.getDialog().sendAck(ct.getDialog().createAck(((CSeqHeader) r.getHeader(CSeqHeader.NAME)).getSeqNumber()));
                    c.dialog = ct.getDialog();
                    if (c.state.equals("cancelled")) {
                        c.dialog.sendRequest(provider.getNewClientTransaction(c.dialog.createRequest(Request.BYE)));
                        c.set("ended", code);
                    } else {
                        c.set("answered", code);
                    }
                } else {
                    c.set(code == Response.REQUEST_TERMINATED ? "cancelled" : "declined", code);
                }
            }
        }
    }

    private final SipListener listener = new SipListener() {
        public void processRequest(RequestEvent ev) {
            try {
                onRequest(ev);
            } catch (Exception e) {
                say("error on " + ev.getRequest().getMethod() + ": " + e);
            }
        }

        public void processResponse(ResponseEvent ev) {
            try {
                onResponse(ev);
            } catch (Exception e) {
                say("error on response: " + e);
            }
        }

        public void processTimeout(TimeoutEvent ev) {
            if (ev.isServerTransaction()) return;
            Object d = ev.getClientTransaction().getApplicationData();
            if (d instanceof CompletableFuture) complete(d, Response.REQUEST_TIMEOUT);
            else if (d instanceof IncomingCallHandle c && !c.state.equals("answered")) c.set("declined", Response.REQUEST_TIMEOUT);
        }

        public void processIOException(IOExceptionEvent ev) {
            say("transport error with " + ev.getHost() + ":" + ev.getPort() + "/" + ev.getTransport());
        }

        public void processTransactionTerminated(TransactionTerminatedEvent ev) {
        }

        public void processDialogTerminated(DialogTerminatedEvent ev) {
        }
    };

    // ---- helpers ----

    /** A request from fromUser@127.0.0.1 to a registered user's contact, over the transport it registered with. */
    private Request requestTo(String sipId, String method, String fromUser) throws Exception {
        Binding b = bindings.get(sipId);
        boolean tcp = b.transport.equals("TCP");
        SipURI target = (SipURI) b.contact.getURI().clone();
        if (tcp && target.getTransportParam() == null) target.setTransportParam("tcp");
        List<ViaHeader> via = new ArrayList<>(List.of(hf.createViaHeader(HOST, port, tcp ? "tcp" : "udp", null)));
        return mf.createRequest(target, method, hf.createCallIdHeader(UUID.randomUUID().toString()), hf.createCSeqHeader(1L, method),
                hf.createFromHeader(af.createAddress("sip:" + fromUser + "@" + HOST), Long.toHexString(System.nanoTime())),
                hf.createToHeader(af.createAddress("sip:" + sipId + "@" + HOST), null), via, hf.createMaxForwardsHeader(70));
    }

    private Response dialogResponse(IncomingCallHandle c, int code) throws Exception {
        Response r = mf.createResponse(code, c.invite);
        ((ToHeader) r.getHeader(ToHeader.NAME)).setTag(c.tag);
        r.addHeader(contact(c.peer, c.invite));
        return r;
    }

    /** Our contact for a dialog, on the transport the request's Via names. */
    private ContactHeader contact(String user, Request req) throws Exception {
        SipURI u = af.createSipURI(user, HOST);
        u.setPort(port);
        if (((ViaHeader) req.getHeader(ViaHeader.NAME)).getTransport().equalsIgnoreCase("tcp")) u.setTransportParam("tcp");
        return hf.createContactHeader(af.createAddress(u));
    }

    private void reply(ServerTransaction st, Request req, int code) throws Exception {
        st.sendResponse(mf.createResponse(code, req));
    }

    @SuppressWarnings("unchecked")
    private static void complete(Object future, int code) {
        ((CompletableFuture<Integer>) future).complete(code);
    }

    private static String callId(Message m) {
        return ((CallIdHeader) m.getHeader(CallIdHeader.NAME)).getCallId();
    }

    private static String user(Object addressOrUri) {
        Object u = addressOrUri instanceof Address ? ((Address) addressOrUri).getURI() : addressOrUri;
        return u instanceof SipURI ? ((SipURI) u).getUser() : null;
    }

    private static String body(Message m) {
        byte[] raw = m.getRawContent();
        return raw == null ? "" : new String(raw, StandardCharsets.UTF_8);
    }

    private static String sdpDir(String sdp) {
        for (String d : new String[] {"sendonly", "recvonly", "inactive"}) if (sdp.contains("a=" + d)) return d;
        return "sendrecv";
    }

    private static String sdp(String pts, String rtpmaps, String dir) {
        return "v=0\r\no=- 1 1 IN IP4 " + HOST + "\r\ns=stand-in\r\nc=IN IP4 " + HOST + "\r\nt=0 0\r\nm=audio 50000 RTP/AVP "
                + pts + "\r\n" + rtpmaps + "a=" + dir + "\r\n";
    }

    /** Answers with the first offered codec; sendonly gets recvonly, recvonly sendonly, else the same direction. */
    private static String answerSdp(String offer) {
        String dir = sdpDir(offer), pt = null, map = "";
        dir = dir.equals("sendonly") ? "recvonly" : dir.equals("recvonly") ? "sendonly" : dir;
        for (String line : offer.split("\r?\n")) {
            String[] f = line.trim().split(" +");
            if (line.startsWith("m=audio") && f.length > 3) pt = f[3];
            else if (pt != null && line.startsWith("a=rtpmap:" + pt + " ")) map = line.trim() + "\r\n";
        }
        // Only the first payload type on the m=audio line is echoed back, with its rtpmap line if
        // the offer has one; an offer with no m=audio line gets PCMA (payload type 8).
        return pt == null ? sdp("8", "a=rtpmap:8 PCMA/8000\r\n", dir) : sdp(pt, map, dir);
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static int freePort() throws Exception {
        InetAddress lo = InetAddress.getByName(HOST);
        for (int i = 0; ; i++) {
            try (ServerSocket t = new ServerSocket(0, 1, lo); DatagramSocket u = new DatagramSocket(t.getLocalPort(), lo)) {
                return u.getLocalPort();
            } catch (IOException e) {
                if (i > 20) throw e;
            }
        }
    }

    private void say(String s) {
        if (verbose) System.out.println("[sip-server] " + s);
    }

    /** Manual run: java stubs.sip.SipServerStandIn [port] [dataFile]; commands on stdin. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5060;
        SipServerStandIn s = start(port, new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
        s.verbose = true;
        System.out.println("[sip-server] listening on " + HOST + ":" + s.getPort() + " (UDP and TCP), users " + s.passwords.keySet());
        System.out.println("[sip-server] commands: call <sipId> <fromNumber> | msg <sipId> <text> | bye <sipId> | autoanswer on|off | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" +", 3);
            try {
                switch (w[0]) {
                    case "call" -> s.call(w[1], w[2].trim());
                    case "msg" -> System.out.println("[sip-server] MESSAGE answered " + s.sendMessage(w[1], w.length > 2 ? w[2] : ""));
                    case "bye" -> {
                        s.hangUpCallsOf(w[1]);
                        for (IncomingCallHandle c : s.calls.values()) if (!c.userMade && c.sipId.equals(w[1])) c.hangUp();
                    }
                    case "autoanswer" -> {
                        s.setAutoAnswer(w[1].equals("on"));
                        System.out.println("[sip-server] auto answer " + w[1]);
                    }
                    case "quit" -> {
                        s.stop();
                        System.exit(0);
                    }
                    case "" -> { }
                    default -> System.out.println("[sip-server] unknown command: " + line);
                }
            } catch (Exception e) {
                System.out.println("[sip-server] " + w[0] + " failed: " + e);
            }
        }
        // Once stdin closes, the main thread blocks for good, so the stack keeps serving until the
        // process is killed.
        Thread.currentThread().join(); // stdin closed: keep serving until killed
    }
}
