// Stand-in for pjsua2's Call: the object the app subclasses. The SIP side (INVITE/ACK/BYE/CANCEL, re-INVITE for
// hold, INFO) lives in the nested Leg, which exists from the INVITE on, also before the app binds a Call to an
// incoming call. SDP only, no RTP (stubs/, not the real library).
package org.pjsip.pjsua2;

import static org.pjsip.pjsua2.pjsip_inv_state.*;
import static org.pjsip.pjsua2.pjsua_call_media_status.*;

import java.util.*;
import java.util.concurrent.ScheduledFuture;
import javax.sip.*;
import javax.sip.header.*;
import javax.sip.message.Request;
import javax.sip.message.Response;

public class Call {
    private final Account acc;
    private volatile Leg leg;

    public Call(Account acc) { this.acc = acc; }

    public Call(Account acc, int callId) {
        this.acc = acc;
        Leg l = acc == null || acc.ep == null ? null : acc.ep.legs.get(callId);
        if (l != null) (leg = l).owner = this;
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (leg != null) throw new Exception("makeCall: call object already used");
        if (acc == null || !acc.isValid()) throw new Exception("makeCall: account not valid");
        Leg l = leg = new Leg(acc.ep, acc, false);
        l.owner = this;
        try {
            l.startOutgoing(dstUri, prm);
        } catch (Exception e) {
            leg = null;
            throw e;
        }
    }

    /**
     * Headers in prm's txOption are not added to the response here, unlike pjsua2, which puts them
     * on the answer it sends.
     */
    public void answer(CallOpParam prm) throws Exception { leg().answer(prm.getStatusCode(), prm.getReason()); }

    public void hangup(CallOpParam prm) throws Exception { leg().hangup(prm.getStatusCode(), prm.getReason()); }

    /**
     * prm is ignored, so no options and no extra headers reach the hold re-INVITE, unlike pjsua2,
     * which passes prm's options and txOption to it.
     */
    public void setHold(CallOpParam prm) throws Exception { leg().reinvite(true); }

    /**
     * Only the UNHOLD flag is read, and without it a locally held call stays held, as in pjsua2;
     * prm's other flags and its txOption headers are ignored here.
     */
    public void reinvite(CallOpParam prm) throws Exception {
        Leg l = leg();
        l.reinvite((prm.getOpt().getFlag() & pjsua_call_flag.PJSUA_CALL_UNHOLD) == 0 && l.held);
    }

    /**
     * Each digit goes out as its own SIP INFO with a fixed 160 ms duration, unlike pjsua2, whose
     * default DTMF method sends RFC 2833 events in the RTP stream. All digits are checked before
     * the first is sent, so one bad digit sends none.
     */
    public void dialDtmf(String digits) throws Exception {
        for (char d : digits.toCharArray())
            if ("0123456789*#ABCDabcd".indexOf(d) < 0) throw new Exception("dialDtmf: bad digit '" + d + "'");
        Leg l = leg();
        for (char d : digits.toCharArray())
            l.sendInDialog(Request.INFO, "application/dtmf-relay", "Signal=" + d + "\r\nDuration=160\r\n");
    }

    public void sendRequest(CallSendRequestParam prm) throws Exception {
        leg().sendInDialog(prm.getMethod(), prm.getTxOption().getContentType(), prm.getTxOption().getMsgBody());
    }

    /** Inside a callback: the call as it was at that event (as pjsua, which holds its lock there); else as it is now. */
    public CallInfo getInfo() throws Exception {
        Leg l = leg();
        CallInfo snap = Leg.current.get();
        return snap != null && snap.id == l.id ? snap : l.info();
    }

    public int getId() {
        Leg l = leg;
        return l == null ? -1 : l.id;
    }

    /**
     * Every index of 0 or below returns the one AudioMedia, even before any media is negotiated;
     * in pjsua2 only -1 has the special meaning of the first audio media.
     */
    public AudioMedia getAudioMedia(int mediaIndex) throws Exception {
        if (mediaIndex > 0) throw new Exception("getAudioMedia: no media at index " + mediaIndex);
        return leg().media;
    }

    /** The audio stream: its negotiated codec (throws before media was negotiated). */
    public StreamInfo getStreamInfo(long medIdx) throws Exception {
        String codec = leg().codec;
        if (medIdx != 0 || codec == null) throw new Exception("getStreamInfo: no media at index " + medIdx);
        return new StreamInfo(codec);
    }

    /** The audio stream's statistics: no RTP flows through this stand-in, so its counts stay 0. */
    public StreamStat getStreamStat(long medIdx) throws Exception {
        getStreamInfo(medIdx);
        return new StreamStat();
    }

    /** Unbinds the object (no more callbacks) and hangs up a call still active. */
    public void delete() {
        Leg l = leg;
        if (l == null) return;
        if (l.owner == this) l.owner = null;
        l.hangup(0, "");
    }

    public void onCallState(OnCallStateParam prm) { }

    public void onCallMediaState(OnCallMediaStateParam prm) { }

    private Leg leg() throws Exception {
        Leg l = leg;
        if (l == null) throw new Exception("Call: no such call");
        return l;
    }

    /** The SIP side of one call. State is guarded by the Leg; callbacks are queued under it and delivered outside. */
    static final class Leg {
        private static final String[] STATE_TEXT = {"NULL", "CALLING", "INCOMING", "EARLY", "CONNECTING", "CONFIRMED", "DISCONNCTD"};
        private static final int NULL = PJSIP_INV_STATE_NULL, CALLING = PJSIP_INV_STATE_CALLING, INCOMING = PJSIP_INV_STATE_INCOMING,
                EARLY = PJSIP_INV_STATE_EARLY, CONNECTING = PJSIP_INV_STATE_CONNECTING, CONFIRMED = PJSIP_INV_STATE_CONFIRMED,
                DISCONNECTED = PJSIP_INV_STATE_DISCONNECTED;
        static final ThreadLocal<CallInfo> current = new ThreadLocal<>();
        final Endpoint ep;
        final Account acc;
        final int id;
        final boolean incoming;
        final AudioMedia media = new AudioMedia();
        volatile Call owner;
        volatile boolean held;
        volatile String codec;
        String remoteUri = "";
        private final String toTag = Endpoint.tag();
        private SipProvider provider;
        private Dialog dialog;
        private volatile ClientTransaction inviteTx;
        private ServerTransaction inviteSt;
        private Request inviteReq;
        private String callId = "", localUri = "", remoteContact = "", offer = "", lastReason = "";
        private int state = NULL, lastCode, mediaStatus = PJSUA_CALL_MEDIA_NONE;
        private boolean pendingHold, cancelPending, draining;
        private long confirmedAt, endedAt, sdpVersion = 1;
        private ScheduledFuture<?> noAnswer;
        private final ArrayDeque<Object[]> events = new ArrayDeque<>();

        Leg(Endpoint ep, Account acc, boolean incoming) {
            this.ep = ep;
            this.acc = acc;
            this.incoming = incoming;
            id = ep.nextCallId.getAndIncrement();
        }

        static Leg incoming(Endpoint ep, Account acc, SipProvider p, ServerTransaction st, Request req) {
            Leg l = new Leg(ep, acc, true);
            l.provider = p;
            l.inviteSt = st;
            l.inviteReq = req;
            l.dialog = st.getDialog();
            l.callId = ((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId();
            l.remoteUri = ((FromHeader) req.getHeader(FromHeader.NAME)).getAddress().toString();
            l.localUri = ((ToHeader) req.getHeader(ToHeader.NAME)).getAddress().toString();
            l.remoteContact = contactOf(req);
            l.offer = ep.contentOf(req);
            l.state = INCOMING;
            ep.legs.put(l.id, l);
            ep.legsByCallId.put(l.callId, l);
            return l;
        }

        void startOutgoing(String dst, CallOpParam prm) throws Exception {
            String sdp = ourSdp("sendrecv"), cid = UUID.randomUUID().toString();
            Request inv = acc.newRequest(Request.INVITE, dst, dst, cid, 1, true);
            for (SipHeader h : prm.getTxOption().getHeaders()) inv.addHeader(ep.hf.createHeader(h.getHName(), h.getHValue()));
            ep.setBody(inv, "application/sdp", sdp);
            boolean sent = true;
            synchronized (this) {
                provider = ep.providerFor(inv);
                inviteTx = provider.getNewClientTransaction(inv);
                inviteTx.setApplicationData(this);
                dialog = inviteTx.getDialog();
                callId = cid;
                localUri = ((FromHeader) inv.getHeader(FromHeader.NAME)).getAddress().toString();
                remoteUri = ((ToHeader) inv.getHeader(ToHeader.NAME)).getAddress().toString();
                state = CALLING;
                ep.legs.put(id, this);
                ep.legsByCallId.put(callId, this);
                try {
                    inviteTx.sendRequest();
                    // This ends an unanswered outgoing call after 32 s, even once it rings. In
                    // pjsip the INVITE transaction's 32 s timer B stops at the first provisional
                    // response, so a ringing call waits there until it is answered or hung up.
                    noAnswer = ep.schedule(this::noAnswerTimeout, 32000);
                } catch (SipException e) {
                    sent = false;
                    ep.log(1, "Call " + id + ": INVITE could not be sent: " + e);
                }
                queue(true);
            }
            ep.log(4, "Call " + id + ": INVITE to " + dst);
            drain();
            if (!sent) disconnect(Response.SERVICE_UNAVAILABLE, "Service Unavailable");
        }

        void answer(int code, String reason) throws Exception {
            current.remove(); // a callback that changes the call sees it live from now on
            if (code == 0) code = Response.OK;
            if (code >= 300) {
                hangup(code, reason);
                return;
            }
            synchronized (this) {
                if (!incoming || (state != INCOMING && state != EARLY)) throw new Exception("answer: call " + id + " is not ringing");
                Response r = dialogResponse(code, inviteReq);
                if (code >= 200) ep.setBody(r, "application/sdp", answerSdp());
                inviteSt.sendResponse(r);
                state = code < 200 ? EARLY : CONNECTING;
                lastCode = code;
                lastReason = reason == null || reason.isEmpty() ? r.getReasonPhrase() : reason;
                queue(true);
            }
            drain();
        }

        /** Ends the call: final response if incoming and unanswered, CANCEL if outgoing and unanswered, else BYE. */
        void hangup(int code, String reason) {
            current.remove();
            int action, c;
            synchronized (this) { // disconnected first, so answers to what is sent below find the call ended
                if (state == NULL || state == DISCONNECTED) return;
                action = state >= CONNECTING ? 3 : incoming ? 1 : 2;
                c = action == 1 ? (code >= 300 ? code : Response.DECLINE) : (code > 0 ? code : Response.DECLINE);
                ended(c, reason == null || reason.isEmpty() ? reasonPhrase(c) : reason);
            }
            try {
                if (action == 1) inviteSt.sendResponse(dialogResponse(c, inviteReq));
                else if (action == 2) sendCancel();
                else send(Request.BYE, null, null);
            } catch (Exception e) {
                ep.log(3, "Call " + id + ": hangup request failed: " + e);
            }
            drain();
        }

        void reinvite(boolean hold) throws Exception {
            synchronized (this) {
                if (state != CONFIRMED) throw new Exception("call " + id + " is not confirmed");
                pendingHold = hold;
            }
            send(Request.INVITE, "application/sdp", ourSdp(hold ? "sendonly" : "sendrecv"));
            ep.log(4, "Call " + id + ": re-INVITE (" + (hold ? "hold" : "unhold") + ")");
        }

        void sendInDialog(String method, String contentType, String body) throws Exception {
            synchronized (this) {
                if (state != CONFIRMED && state != CONNECTING) throw new Exception("call " + id + " has no confirmed dialog");
            }
            send(method, contentType, body);
            ep.log(4, "Call " + id + ": " + method + " sent");
        }

        private void send(String method, String contentType, String body) throws Exception {
            Dialog d;
            synchronized (this) {
                d = dialog;
            }
            Request req = d.createRequest(method);
            if (method.equals(Request.INVITE)) req.setHeader(acc.contact(ep.transportOf(provider)));
            req.setHeader(ep.hf.createUserAgentHeader(List.of(ep.userAgent)));
            ep.setBody(req, contentType, body);
            ClientTransaction ct = provider.getNewClientTransaction(req);
            ct.setApplicationData(this);
            d.sendRequest(ct);
        }

        private void sendCancel() {
            try {
                ClientTransaction ct = provider.getNewClientTransaction(inviteTx.createCancel());
                ct.setApplicationData(this);
                ct.sendRequest();
                ep.log(4, "Call " + id + ": CANCEL sent");
            } catch (Exception e) {
                synchronized (this) {
                    cancelPending = true; // sent when the first provisional response arrives
                }
            }
        }

        private void noAnswerTimeout() {
            synchronized (this) {
                if (state != CALLING && state != EARLY) return;
                ended(Response.REQUEST_TIMEOUT, "Request Timeout");
            }
            sendCancel();
            drain();
        }

        void onTimeout(ClientTransaction ct) {
            if (ct == inviteTx) disconnect(Response.REQUEST_TIMEOUT, "Request Timeout");
        }

        void onResponse(ClientTransaction ct, Response r) {
            int code = r.getStatusCode();
            CSeqHeader cseq = (CSeqHeader) r.getHeader(CSeqHeader.NAME);
            try {
                if (!cseq.getMethod().equals(Request.INVITE)) {
                    ep.log(code < 300 ? 4 : 3, "Call " + id + ": " + cseq.getMethod() + " answered " + code + " " + r.getReasonPhrase());
                } else if (ct != inviteTx) { // re-INVITE (hold / unhold)
                    if (code >= 300) ep.log(3, "Call " + id + ": re-INVITE answered " + code);
                    if (code < 200 || code >= 300) return;
                    ct.getDialog().sendAck(ct.getDialog().createAck(cseq.getSeqNumber()));
                    synchronized (this) {
                        if (state != CONFIRMED) return;
                        held = pendingHold;
                        mediaStatus = statusFor(Endpoint.sdpDir(ep.contentOf(r)));
                        queue(false);
                    }
                    drain();
                } else if (code < 200) {
                    boolean cancel;
                    synchronized (this) {
                        cancel = cancelPending;
                        cancelPending = false;
                        if (code > 100 && (state == CALLING || (state == EARLY && lastCode != code))) {
                            state = EARLY;
                            lastCode = code;
                            lastReason = r.getReasonPhrase();
                            queue(true);
                        }
                    }
                    if (cancel) sendCancel();
                    drain();
                } else if (code < 300) {
                    onAnswered(ct, r, cseq.getSeqNumber());
                } else {
                    disconnect(code, r.getReasonPhrase());
                }
            } catch (Exception e) {
                ep.log(1, "Call " + id + ": error on " + code + " response: " + e);
                if (ct == inviteTx && code >= 300) disconnect(code, r.getReasonPhrase());
            }
        }

        private void onAnswered(ClientTransaction ct, Response r, long cseq) throws Exception {
            boolean late;
            Dialog d = ct.getDialog();
            synchronized (this) {
                if (noAnswer != null) noAnswer.cancel(false);
                late = state == DISCONNECTED;
                dialog = d;
                if (!late) {
                    state = CONNECTING;
                    lastCode = r.getStatusCode();
                    lastReason = r.getReasonPhrase();
                    remoteContact = contactOf(r);
                    queue(true);
                }
            }
            drain();
            d.sendAck(d.createAck(cseq));
            if (late) { // answered after a local hangup: end it at once
                send(Request.BYE, null, null);
                return;
            }
            String answer = ep.contentOf(r);
            List<String[]> codecs = Endpoint.sdpCodecs(answer);
            codec = codecs.isEmpty() ? null : Endpoint.codecId(codecs.get(0));
            ep.log(4, "Call " + id + ": codec negotiated: " + (codec == null ? "none" : codec));
            confirm(Endpoint.sdpDir(answer));
        }

        void onAck() {
            if (incoming) confirm(Endpoint.sdpDir(offer));
        }

        private void confirm(String remoteDir) {
            synchronized (this) {
                if (state != CONNECTING) return;
                state = CONFIRMED;
                confirmedAt = System.currentTimeMillis();
                mediaStatus = statusFor(remoteDir);
                queue(true);
                queue(false);
            }
            drain();
        }

        void onCancel() {
            synchronized (this) {
                if (!incoming || (state != INCOMING && state != EARLY)) return;
                try {
                    inviteSt.sendResponse(dialogResponse(Response.REQUEST_TERMINATED, inviteReq));
                } catch (Exception e) {
                    ep.log(3, "Call " + id + ": 487 not sent: " + e);
                }
            }
            disconnect(Response.REQUEST_TERMINATED, "Request Terminated");
        }

        void onBye() { disconnect(Response.OK, "Normal call clearing"); }

        void onReinvite(ServerTransaction st, Request req) throws Exception {
            Response r;
            synchronized (this) {
                if (state != CONFIRMED && state != CONNECTING) {
                    st.sendResponse(ep.mf.createResponse(Response.REQUEST_PENDING, req));
                    return;
                }
                String o = ep.contentOf(req);
                if (!o.isEmpty()) offer = o;
                r = dialogResponse(Response.OK, req);
                ep.setBody(r, "application/sdp", answerSdp());
                mediaStatus = statusFor(Endpoint.sdpDir(offer));
                queue(false);
            }
            st.sendResponse(r);
            ep.log(4, "Call " + id + ": re-INVITE received (" + Endpoint.sdpDir(offer) + "), answered 200");
            drain();
        }

        private void disconnect(int code, String reason) {
            synchronized (this) {
                if (state == DISCONNECTED) return;
                ended(code, reason);
            }
            drain();
        }

        /** Marks the call disconnected and queues its callback; the caller holds the lock and drains after. */
        private synchronized void ended(int code, String reason) {
            state = DISCONNECTED;
            lastCode = code;
            lastReason = reason;
            endedAt = System.currentTimeMillis();
            mediaStatus = PJSUA_CALL_MEDIA_NONE;
            if (noAnswer != null) noAnswer.cancel(false);
            ep.legs.remove(id);
            ep.legsByCallId.remove(callId, this);
            queue(true);
        }

        synchronized CallInfo info() {
            CallInfo i = new CallInfo();
            i.id = id;
            i.state = state;
            i.stateText = STATE_TEXT[state];
            i.lastStatusCode = lastCode;
            i.lastReason = lastReason;
            i.remoteUri = remoteUri;
            i.remoteContact = remoteContact;
            i.localUri = localUri;
            i.callIdString = callId;
            i.connectDuration = new TimeVal(confirmedAt == 0 ? 0 : (endedAt > 0 ? endedAt : System.currentTimeMillis()) - confirmedAt);
            i.media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, mediaStatus, 0));
            return i;
        }

        private Response dialogResponse(int code, Request req) throws Exception {
            Response r = ep.mf.createResponse(code, req);
            ToHeader to = (ToHeader) r.getHeader(ToHeader.NAME);
            if (to.getTag() == null) to.setTag(toTag);
            if (code < 300) r.addHeader(acc.contact(ep.transportOf(provider)));
            return r;
        }

        /** An offer of our enabled codecs, highest priority first. */
        private String ourSdp(String dir) throws Exception {
            List<String[]> codecs = new ArrayList<>();
            for (String c : ep.enabledCodecs(false)) codecs.add(Endpoint.ptMapOf(c));
            if (codecs.isEmpty()) throw new Exception("no codec enabled (all priorities are 0)");
            return Endpoint.sdp(codecs, dir, port(), sdpVersion++);
        }

        /** Our answer to the remote offer: the offered codecs we have enabled (else the first offered), direction mirrored. */
        private String answerSdp() throws Exception {
            List<String> enabled = ep.enabledCodecs(false);
            List<String[]> offered = Endpoint.sdpCodecs(offer), chosen = new ArrayList<>();
            if (offered.isEmpty()) return ourSdp(held ? "sendonly" : "sendrecv");
            for (String[] pm : offered) if (enabled.contains(Endpoint.codecId(pm))) chosen.add(pm);
            // When none of the offered codecs is enabled, the first offered one is still accepted,
            // unlike pjsua, which rejects such an offer with 488 Not Acceptable Here.
            if (chosen.isEmpty()) chosen.add(offered.get(0));
            codec = Endpoint.codecId(chosen.get(0));
            String dir = Endpoint.sdpDir(offer);
            dir = dir.equals("sendonly") ? "recvonly" : dir.equals("recvonly") ? "sendonly" : held && dir.equals("sendrecv") ? "sendonly" : dir;
            return Endpoint.sdp(chosen, dir, port(), sdpVersion++);
        }

        private int statusFor(String remoteDir) {
            if (remoteDir.equals("sendonly") || remoteDir.equals("inactive")) return PJSUA_CALL_MEDIA_REMOTE_HOLD;
            return held ? PJSUA_CALL_MEDIA_LOCAL_HOLD : PJSUA_CALL_MEDIA_ACTIVE;
        }

        /**
         * The SDP port is computed from the id, and no socket is bound to it. For example, id 3
         * gives 40006, and id 10003 gives 40006 again. pjsua instead opens RTP sockets from its
         * media transport settings.
         */
        private int port() { return 40000 + 2 * (id % 10000); }

        private static String contactOf(javax.sip.message.Message m) {
            ContactHeader c = (ContactHeader) m.getHeader(ContactHeader.NAME);
            return c == null ? "" : c.getAddress().toString();
        }

        private static String reasonPhrase(int code) {
            return code == Response.DECLINE ? "Decline" : gov.nist.javax.sip.message.SIPResponse.getReasonPhrase(code);
        }

        /** Queues a state (true) or media (false) callback with the call as it is now; called under the Leg's lock. */
        private void queue(boolean stateChange) {
            CallInfo snap = info();
            synchronized (events) {
                events.add(new Object[] {snap, stateChange});
            }
        }

        /** Delivers queued callbacks in order, on one thread at a time, never under the Leg's lock. */
        private void drain() {
            synchronized (events) {
                if (draining) return;
                draining = true;
            }
            for (Object[] ev; ; ) {
                synchronized (events) {
                    if ((ev = events.poll()) == null) {
                        draining = false;
                        return;
                    }
                }
                CallInfo snap = (CallInfo) ev[0];
                boolean stateChange = (Boolean) ev[1];
                if (stateChange) ep.log(4, "Call " + id + " state changed to " + snap.stateText
                        + (snap.lastStatusCode > 0 ? " (" + snap.lastStatusCode + " " + snap.lastReason + ")" : ""));
                Call c = owner;
                if (c == null) continue;
                CallInfo outer = current.get();
                current.set(snap);
                try {
                    if (stateChange) c.onCallState(new OnCallStateParam());
                    else c.onCallMediaState(new OnCallMediaStateParam());
                } catch (Throwable t) {
                    ep.log(1, "Call " + id + ": callback threw " + t);
                } finally {
                    current.set(outer);
                }
            }
        }
    }
}
