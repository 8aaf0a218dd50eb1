// Stand-in for pjsua2's Endpoint: a jain-sip stack on 127.0.0.1 (one provider per transport), the codec table,
// logging to the LogWriter, timers, and the dispatch of SIP events to accounts and calls (stubs/, not the real library).
package org.pjsip.pjsua2;

import gov.nist.core.ServerLogger;
import gov.nist.core.StackLogger;
import gov.nist.javax.sip.EventScanner;
import gov.nist.javax.sip.EventWrapper;
import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.message.MessageFactoryImpl;
import gov.nist.javax.sip.message.SIPMessage;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.sip.*;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.*;
import javax.sip.message.*;

public class Endpoint {
    static final String HOST = "127.0.0.1";
    /** Codec id, RTP payload type, rtpmap encoding. */
    private static final String[][] CODECS = {{"OPUS", "96", "opus/48000/2"}, {"PCMA/8000", "8", "PCMA/8000"},
            {"PCMU/8000", "0", "PCMU/8000"}, {"G729/8000", "18", "G729/8000"}, {"speex/8000", "97", "speex/8000"},
            {"speex/16000", "98", "speex/16000"}, {"GSM/8000", "3", "GSM/8000"}, {"G722/16000", "9", "G722/8000"},
            {"ilbc/8000", "99", "iLBC/8000"}, {"AMR-WB/16000", "100", "AMR-WB/16000"}, {"AMR/8000", "101", "AMR/8000"},
            {"speex/32000", "102", "speex/32000"}};
    private static final AtomicInteger stackSeq = new AtomicInteger();
    private static volatile Endpoint instance;
    private final Map<String, Short> codecs = new LinkedHashMap<>();
    private final AudDevManager audDev = new AudDevManager();
    private final ThreadLocal<Boolean> onSipThread = new ThreadLocal<>();
    private volatile LogConfig logCfg = new LogConfig();
    volatile String userAgent;
    volatile SipStackImpl stack;
    volatile ScheduledExecutorService timer;
    volatile Account defaultAccount;
    final HeaderFactoryImpl hf = new HeaderFactoryImpl();
    final MessageFactory mf = new MessageFactoryImpl();
    final AddressFactory af = new AddressFactoryImpl();
    final List<Transport> transports = new CopyOnWriteArrayList<>();
    final List<Account> accounts = new CopyOnWriteArrayList<>();
    final Map<Integer, Call.Leg> legs = new ConcurrentHashMap<>();
    final Map<String, Call.Leg> legsByCallId = new ConcurrentHashMap<>();
    final AtomicInteger nextCallId = new AtomicInteger(), nextAccId = new AtomicInteger();

    /** One listening point with its provider; the id is the index in transports. */
    record Transport(int id, boolean tcp, ListeningPoint lp, SipProvider provider) {
        String name() { return tcp ? "tcp" : "udp"; }
    }

    public Endpoint() {
        // Every codec starts at priority 0, which enabledCodecs(false) skips, so none is offered
        // until codecSetPriority raises it; the library starts its codecs enabled with nonzero
        // default priorities.
        for (String[] c : CODECS) codecs.put(c[0], (short) 0);
        instance = this;
    }

    public static Endpoint instance() throws Exception {
        Endpoint e = instance;
        if (e == null) throw new Exception("pjsua2 stand-in: no Endpoint");
        return e;
    }

    /**
     * Only creates the timer thread, and libInit calls it itself, so calling libCreate first is
     * optional here, unlike the library, which needs libCreate before libInit.
     */
    public void libCreate() throws Exception {
        if (timer == null) timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "pjsua2-stub-timer");
            t.setDaemon(true);
            return t;
        });
    }

    public void libInit(EpConfig cfg) throws Exception {
        libCreate();
        if (stack != null) throw new Exception("libInit: already initialised");
        logCfg = cfg.getLogConfig();
        userAgent = cfg.getUaConfig().getUserAgent();
        Properties p = new Properties();
        p.setProperty("javax.sip.STACK_NAME", "pjsua2-stub-" + stackSeq.incrementAndGet());
        p.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "on");
        p.setProperty("gov.nist.javax.sip.STACK_LOGGER", QuietLog.class.getName());
        p.setProperty("gov.nist.javax.sip.SERVER_LOGGER", QuietLog.class.getName());
        p.setProperty("gov.nist.javax.sip.THREAD_POOL_SIZE", "1"); // keeps in-dialog requests (DTMF INFO) in order
        stack = new SipStackImpl(p);
        log(4, "pjsua2 stand-in initialised, user agent " + userAgent);
    }

    public int transportCreate(int type, TransportConfig cfg) throws Exception {
        SipStackImpl s = stack;
        if (s == null) throw new Exception("transportCreate: libInit not called");
        boolean tcp = type == pjsip_transport_type_e.PJSIP_TRANSPORT_TCP;
        if (!tcp && type != pjsip_transport_type_e.PJSIP_TRANSPORT_UDP) throw new Exception("unsupported transport " + type);
        int port = cfg.getPort() > 0 ? (int) cfg.getPort() : freePort(tcp);
        synchronized (this) {
            ListeningPoint lp = s.createListeningPoint(HOST, port, tcp ? "tcp" : "udp");
            SipProvider provider = s.createSipProvider(lp);
            provider.addSipListener(listener);
            Transport t = new Transport(transports.size(), tcp, lp, provider);
            transports.add(t);
            log(4, "SIP " + t.name().toUpperCase() + " transport " + t.id + " listening on " + HOST + ":" + port);
            return t.id;
        }
    }

    public void libStart() throws Exception {
        if (stack == null) throw new Exception("libStart: libInit not called");
        stack.start();
        log(4, "pjsua2 stand-in started");
    }

    /** Sets the priority of the codec whose whole id matches (ignoring case); no match is logged and ignored. */
    public void codecSetPriority(String codecId, short priority) throws Exception {
        // Only an exact id matches and the priority is clamped to 0..255; the library also takes
        // an id prefix, such as "speex" for every speex entry, and throws when nothing matches.
        synchronized (codecs) {
            for (String id : codecs.keySet())
                if (id.equalsIgnoreCase(codecId)) {
                    codecs.put(id, (short) Math.max(0, Math.min(255, priority)));
                    return;
                }
        }
        log(3, "codecSetPriority: no codec matches '" + codecId + "', ignored");
    }

    public CodecInfoVector2 codecEnum2() throws Exception {
        CodecInfoVector2 v = new CodecInfoVector2();
        synchronized (codecs) {
            for (String id : enabledCodecs(true)) v.add(new CodecInfo(id, codecs.get(id)));
        }
        return v;
    }

    /**
     * Only logs the list and ignores wait; the library resolves these servers for NAT discovery.
     */
    public void natUpdateStunServers(StringVector servers, boolean wait) throws Exception {
        log(4, "STUN servers stored (not used): " + servers);
    }

    /**
     * Ignores the parameter and only re-registers accounts; the library can also restart listeners
     * and update calls.
     */
    public void handleIpChange(IpChangeParam param) throws Exception {
        log(4, "IP change: re-registering accounts");
        for (Account a : accounts) a.reRegister();
    }

    public AudDevManager audDevManager() { return audDev; }

    public void hangupAllCalls() {
        for (Call.Leg l : legs.values()) l.hangup(0, "");
    }

    /** Hangs up calls, unregisters accounts (waiting up to 1.5 s for the answers), stops the stack and frees its ports. */
    public void libDestroy() throws Exception {
        SipStackImpl s = stack;
        if (s != null) {
            hangupAllCalls();
            List<Account> accs = new ArrayList<>(accounts);
            for (Account a : accs) a.delete();
            long end = System.currentTimeMillis() + 1500;
            while (onSipThread.get() == null && System.currentTimeMillis() < end && accs.stream().anyMatch(Account::unregPending))
                Thread.sleep(20);
            EventScanner scanner = s.getEventScanner();
            s.stop();
            if (scanner != null) scanner.addEvent(new EventWrapper(new EventObject(this), null)); // lets its thread end
            stack = null;
            log(4, "pjsua2 stand-in destroyed");
        }
        transports.clear();
        accounts.clear();
        legs.clear();
        legsByCallId.clear();
        ScheduledExecutorService t = timer;
        timer = null;
        if (t != null) t.shutdownNow();
    }

    public void delete() {
        try {
            libDestroy();
        } catch (Exception ignored) {
        }
        if (instance == this) instance = null;
    }

    // ---- helpers for Account, Call and Buddy ----

    void log(int level, String msg) {
        LogConfig c = logCfg;
        LogWriter w = c == null ? null : c.getWriter();
        if (w == null || level > c.getLevel()) return;
        // Only the CR and newline flags of the decoration are applied and the console level is
        // never read, so nothing is printed without a writer; the library can also prefix time,
        // level and thread.
        long d = c.getDecor();
        try {
            w.write(new LogEntry(level, msg + ((d & pj_log_decoration.PJ_LOG_HAS_CR) != 0 ? "\r" : "")
                    + ((d & pj_log_decoration.PJ_LOG_HAS_NEWLINE) != 0 ? "\n" : ""), Thread.currentThread().getName()));
        } catch (Throwable ignored) {
        }
    }

    ScheduledFuture<?> schedule(Runnable r, long delayMillis) {
        try {
            ScheduledExecutorService t = timer;
            return t == null ? null : t.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    /** The transport with that id; when a transport name is wanted and differs, the first of that name. */
    Transport transport(int id, String wantName) throws Exception {
        Transport t = id >= 0 && id < transports.size() ? transports.get(id) : null;
        if (t == null || (wantName != null && !t.name().equalsIgnoreCase(wantName))) {
            for (Transport x : transports) if (x.name().equalsIgnoreCase(wantName != null ? wantName : "udp")) return x;
            if (t == null && !transports.isEmpty()) t = transports.get(0);
        }
        if (t == null) throw new Exception("no SIP transport created");
        return t;
    }

    /** The provider of the transport a request's Via names. */
    SipProvider providerFor(Request req) {
        ViaHeader via = (ViaHeader) req.getHeader(ViaHeader.NAME);
        for (Transport t : transports)
            if (t.lp.getPort() == via.getPort() && t.name().equalsIgnoreCase(via.getTransport())) return t.provider;
        return transports.get(0).provider;
    }

    Transport transportOf(SipProvider p) {
        for (Transport t : transports) if (t.provider == p) return t;
        return transports.get(0);
    }

    /** Sends an out-of-dialog request over the transport its Via names. */
    ClientTransaction send(Request req, Object appData) throws SipException {
        ClientTransaction ct = providerFor(req).getNewClientTransaction(req);
        ct.setApplicationData(appData);
        ct.sendRequest();
        return ct;
    }

    static String tag() { return Long.toHexString(new Random().nextLong() & Long.MAX_VALUE); }

    String contentOf(Message m) {
        byte[] raw = m.getRawContent();
        return raw == null ? "" : new String(raw, StandardCharsets.UTF_8);
    }

    void setBody(Message m, String contentType, String body) throws Exception {
        if (body == null || body.isEmpty()) return;
        String type = contentType == null || contentType.isEmpty() ? "text/plain" : contentType;
        m.setContent(body.getBytes(StandardCharsets.UTF_8), (ContentTypeHeader) hf.createHeader(ContentTypeHeader.NAME, type));
    }

    static String uriUser(javax.sip.address.URI u) { return u instanceof SipURI ? ((SipURI) u).getUser() : null; }

    /** Codec ids, highest priority first; only those above 0 unless all. */
    List<String> enabledCodecs(boolean all) {
        List<String> ids = new ArrayList<>();
        synchronized (codecs) {
            for (Map.Entry<String, Short> e : codecs.entrySet()) if (all || e.getValue() > 0) ids.add(e.getKey());
            ids.sort((a, b) -> codecs.get(b) - codecs.get(a));
        }
        return ids;
    }

    /** The codec id of a payload type with its rtpmap encoding (null for a static type without rtpmap), or null. */
    static String codecId(String[] ptMap) {
        for (String[] c : CODECS)
            if (ptMap[1] == null ? c[1].equals(ptMap[0]) && Integer.parseInt(c[1]) < 96
                    : c[2].equalsIgnoreCase(ptMap[1]) || c[2].toLowerCase().startsWith(ptMap[1].toLowerCase() + "/")) return c[0];
        return null;
    }

    static String[] ptMapOf(String codecId) {
        for (String[] c : CODECS) if (c[0].equals(codecId)) return new String[] {c[1], c[2]};
        return null;
    }

    static String sdp(List<String[]> ptMaps, String dir, int port, long version) {
        StringBuilder m = new StringBuilder("m=audio " + port + " RTP/AVP"), a = new StringBuilder();
        for (String[] pm : ptMaps) {
            m.append(' ').append(pm[0]);
            if (pm[1] != null) a.append("a=rtpmap:").append(pm[0]).append(' ').append(pm[1]).append("\r\n");
        }
        return "v=0\r\no=- " + port + " " + version + " IN IP4 " + HOST + "\r\ns=pjmedia\r\nc=IN IP4 " + HOST
                + "\r\nt=0 0\r\n" + m + "\r\n" + a + "a=" + dir + "\r\n";
    }

    /** Payload types of the audio line, each with its rtpmap encoding (null if none given). */
    static List<String[]> sdpCodecs(String sdp) {
        Map<String, String> maps = new HashMap<>();
        String[] pts = {};
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=audio")) pts = line.trim().split(" +");
            String[] kv = line.startsWith("a=rtpmap:") ? line.substring(9).trim().split(" +", 2) : null;
            if (kv != null && kv.length == 2) maps.put(kv[0], kv[1]);
        }
        List<String[]> out = new ArrayList<>();
        for (int i = 3; i < pts.length; i++) out.add(new String[] {pts[i], maps.get(pts[i])});
        return out;
    }

    static String sdpDir(String sdp) {
        for (String d : new String[] {"sendonly", "recvonly", "inactive"}) if (sdp.contains("a=" + d)) return d;
        return "sendrecv";
    }

    private static int freePort(boolean tcp) throws Exception {
        InetAddress lo = InetAddress.getByName(HOST);
        if (tcp) try (ServerSocket s = new ServerSocket(0, 1, lo)) { return s.getLocalPort(); }
        try (DatagramSocket s = new DatagramSocket(0, lo)) { return s.getLocalPort(); }
    }

    // ---- incoming requests ----

    /** The account whose user the request URI names, else the default account, else any. */
    private Account accountFor(Request req) {
        String user = uriUser(req.getRequestURI());
        for (Account a : accounts) if (a.isValid() && user != null && user.equals(a.user())) return a;
        Account d = defaultAccount;
        if (d != null && d.isValid()) return d;
        for (Account a : accounts) if (a.isValid()) return a;
        return null;
    }

    private void onRequest(RequestEvent ev) throws Exception {
        Request req = ev.getRequest();
        SipProvider p = (SipProvider) ev.getSource();
        String m = req.getMethod();
        Call.Leg leg = legsByCallId.get(((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId());
        if (m.equals(Request.ACK)) {
            if (leg != null) leg.onAck();
            return;
        }
        ServerTransaction st = ev.getServerTransaction() != null ? ev.getServerTransaction() : p.getNewServerTransaction(req);
        boolean inDialog = ((ToHeader) req.getHeader(ToHeader.NAME)).getTag() != null;
        int code = inDialog && leg == null ? Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST : Response.OK;
        switch (m) {
            case Request.INVITE -> {
                if (!inDialog) incomingInvite(p, st, req);
                else if (leg != null) leg.onReinvite(st, req);
                else st.sendResponse(mf.createResponse(code, req));
            }
            case Request.CANCEL, Request.BYE -> {
                st.sendResponse(mf.createResponse(leg != null ? Response.OK : Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, req));
                if (leg != null && m.equals(Request.CANCEL)) leg.onCancel();
                else if (leg != null) leg.onBye();
            }
            case Request.MESSAGE -> incomingMessage(st, req);
            case Request.INFO, Request.OPTIONS, Request.UPDATE, Request.NOTIFY -> st.sendResponse(mf.createResponse(code, req));
            default -> st.sendResponse(mf.createResponse(Response.NOT_IMPLEMENTED, req));
        }
    }

    private void incomingInvite(SipProvider p, ServerTransaction st, Request req) throws Exception {
        Account acc = accountFor(req);
        st.sendResponse(mf.createResponse(acc == null ? Response.NOT_FOUND : Response.TRYING, req));
        if (acc == null) return;
        Call.Leg leg = Call.Leg.incoming(this, acc, p, st, req);
        log(4, "Incoming call " + leg.id + " from " + leg.remoteUri + " to account " + acc.getId());
        try {
            acc.onIncomingCall(new OnIncomingCallParam(leg.id));
        } catch (Throwable t) {
            log(1, "onIncomingCall threw " + t);
        }
    }

    private void incomingMessage(ServerTransaction st, Request req) throws Exception {
        Account a = accountFor(req);
        st.sendResponse(mf.createResponse(a != null ? Response.OK : Response.NOT_FOUND, req));
        if (a == null) return;
        ContentTypeHeader ct = (ContentTypeHeader) req.getHeader(ContentTypeHeader.NAME);
        ContactHeader contact = (ContactHeader) req.getHeader(ContactHeader.NAME);
        OnInstantMessageParam prm = new OnInstantMessageParam(((FromHeader) req.getHeader(FromHeader.NAME)).getAddress().toString(),
                ((ToHeader) req.getHeader(ToHeader.NAME)).getAddress().toString(), contact == null ? "" : contact.getAddress().toString(),
                ct == null ? "" : ct.getContentType() + "/" + ct.getContentSubType(), contentOf(req));
        log(4, "MESSAGE received from " + prm.getFromUri());
        try {
            a.onInstantMessage(prm);
        } catch (Throwable t) {
            log(1, "onInstantMessage threw " + t);
        }
    }

    private final SipListener listener = new SipListener() {
        public void processRequest(RequestEvent ev) {
            onSipThread.set(Boolean.TRUE);
            try {
                onRequest(ev);
            } catch (Exception e) {
                log(1, "error handling " + ev.getRequest().getMethod() + ": " + e);
            }
        }

        public void processResponse(ResponseEvent ev) {
            onSipThread.set(Boolean.TRUE);
            Response r = ev.getResponse();
            ClientTransaction ct = ev.getClientTransaction();
            Object d = ct == null ? null : ct.getApplicationData();
            if (d instanceof Account a) a.onRegDone(ct, r.getStatusCode(), r.getReasonPhrase(), r);
            else if (d instanceof Call.Leg l) l.onResponse(ct, r);
            else if (ct != null) log(r.getStatusCode() < 300 ? 4 : 3, ((CSeqHeader) r.getHeader(CSeqHeader.NAME)).getMethod()
                    + " answered " + r.getStatusCode() + " " + r.getReasonPhrase());
        }

        public void processTimeout(TimeoutEvent ev) {
            onSipThread.set(Boolean.TRUE);
            if (ev.isServerTransaction()) return;
            ClientTransaction ct = ev.getClientTransaction();
            log(3, ct.getRequest().getMethod() + " timed out");
            if (ct.getApplicationData() instanceof Account a) a.onRegDone(ct, Response.REQUEST_TIMEOUT, "Request Timeout", null);
            else if (ct.getApplicationData() instanceof Call.Leg l) l.onTimeout(ct);
        }

        public void processIOException(IOExceptionEvent ev) {
            log(3, "transport error with " + ev.getHost() + ":" + ev.getPort() + "/" + ev.getTransport());
        }

        public void processTransactionTerminated(TransactionTerminatedEvent ev) { }

        public void processDialogTerminated(DialogTerminatedEvent ev) { }
    };

    /** Keeps jain-sip's own logging quiet (no log4j, no files); jain-sip instantiates it by name, hence public. */
    public static final class QuietLog implements StackLogger, ServerLogger {
        public void logStackTrace() { }
        public void logStackTrace(int level) { }
        public int getLineCount() { return 0; }
        public void logException(Throwable t) { }
        public void logDebug(String s) { }
        public void logDebug(String s, Exception e) { }
        public void logTrace(String s) { }
        public void logFatalError(String s) { }
        public void logError(String s) { }
        public boolean isLoggingEnabled() { return false; }
        public boolean isLoggingEnabled(int level) { return false; }
        public void logError(String s, Exception e) { }
        public void logWarning(String s) { }
        public void logInfo(String s) { }
        public void disableLogging() { }
        public void enableLogging() { }
        public void setBuildTimeStamp(String s) { }
        public void setStackProperties(Properties p) { }
        public String getLoggerName() { return "quiet"; }
        public void closeLogFile() { }
        public void logMessage(SIPMessage m, String from, String to, boolean sender, long time) { }
        public void logMessage(SIPMessage m, String from, String to, String status, boolean sender, long time) { }
        public void logMessage(SIPMessage m, String from, String to, String status, boolean sender) { }
        public void logException(Exception e) { }
        public void setSipStack(SipStack s) { }
    }
}
