// Stand-in for pjsua2's Account: REGISTER with digest auth (jain-sip's AuthenticationHelper), refresh and retry,
// the building of out-of-dialog requests, and the callbacks the app overrides (stubs/, not the real library).
package org.pjsip.pjsua2;

import gov.nist.javax.sip.SipStackExt;
import gov.nist.javax.sip.clientauthutils.AuthenticationHelper;
import gov.nist.javax.sip.clientauthutils.UserCredentials;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import javax.sip.ClientTransaction;
import javax.sip.address.SipURI;
import javax.sip.header.*;
import javax.sip.message.Request;
import javax.sip.message.Response;

public class Account {
    volatile Endpoint ep;
    private volatile AccountConfig cfg;
    private volatile boolean valid;
    private int id = -1;
    // registration state, guarded by this
    private String regCallId;
    private long cseq;
    private ClientTransaction regTx;
    private boolean registered;
    private int requestedExpires, failures;
    private ScheduledFuture<?> regTimer;

    public void create(AccountConfig cfg) throws Exception { create(cfg, false); }

    public void create(AccountConfig cfg, boolean makeDefault) throws Exception {
        Endpoint e = Endpoint.instance();
        if (e.stack == null) throw new Exception("Account.create: libInit not called");
        if (valid) throw new Exception("Account.create: already created");
        e.af.createAddress(cfg.getIdUri());
        ep = e;
        this.cfg = cfg;
        id = e.nextAccId.getAndIncrement();
        valid = true;
        e.accounts.add(this);
        Account d = e.defaultAccount;
        if (makeDefault || d == null || !d.isValid()) e.defaultAccount = this;
        e.log(4, "Account " + id + " added: " + cfg.getIdUri());
        if (cfg.getRegConfig().getRegisterOnAdd()) reRegister();
    }

    public void modify(AccountConfig cfg) throws Exception {
        if (!valid) throw new Exception("Account.modify: account not valid");
        ep.af.createAddress(cfg.getIdUri());
        synchronized (this) {
            this.cfg = cfg;
            regCallId = null;
            cancelTimer();
        }
        ep.log(4, "Account " + id + " modified: " + cfg.getIdUri());
        reRegister();
    }

    public void setRegistration(boolean renew) throws Exception {
        if (!valid) throw new Exception("setRegistration: account not valid");
        if (cfg.getRegConfig().getRegistrarUri().isEmpty()) throw new Exception("setRegistration: no registrar");
        register(renew ? (int) cfg.getRegConfig().getTimeoutSec() : 0);
    }

    public boolean isValid() { return valid; }

    public int getId() { return id; }

    public void delete() {
        boolean unregister;
        synchronized (this) {
            if (!valid) return;
            valid = false;
            cancelTimer();
            unregister = registered;
        }
        if (ep.defaultAccount == this) ep.defaultAccount = null;
        if (unregister) register(0); // stays in the endpoint's list until answered, so libDestroy can wait for it
        else ep.accounts.remove(this);
        ep.log(4, "Account " + id + " deleted");
    }

    public void onRegState(OnRegStateParam prm) { }

    public void onIncomingCall(OnIncomingCallParam prm) { }

    public void onInstantMessage(OnInstantMessageParam prm) { }

    // ---- registration ----

    void reRegister() {
        AccountConfig c = cfg;
        if (valid && !c.getRegConfig().getRegistrarUri().isEmpty()) register((int) c.getRegConfig().getTimeoutSec());
    }

    synchronized boolean unregPending() { return regTx != null && requestedExpires == 0; }

    private void cancelTimer() {
        if (regTimer != null) regTimer.cancel(false);
        regTimer = null;
    }

    private void register(int expires) {
        String registrar = cfg.getRegConfig().getRegistrarUri();
        try {
            synchronized (this) {
                cancelTimer();
                if (regCallId == null) regCallId = UUID.randomUUID().toString();
                Request req = newRequest(Request.REGISTER, registrar, cfg.getIdUri(), regCallId, ++cseq, false);
                req.addHeader(ep.hf.createExpiresHeader(expires));
                requestedExpires = expires;
                regTx = null;
                regTx = ep.send(req, this);
            }
            ep.log(4, (expires > 0 ? "REGISTER" : "Unregister") + " sent for " + cfg.getIdUri() + " to " + registrar);
        } catch (Exception e) {
            ep.log(1, "REGISTER for " + cfg.getIdUri() + " could not be sent: " + e);
            ep.schedule(() -> onRegDone(null, Response.SERVICE_UNAVAILABLE, "Service Unavailable", null), 0);
        }
    }

    /** A final answer (or timeout / send failure) of the current REGISTER. */
    void onRegDone(ClientTransaction ct, int code, String reason, Response r) {
        if (code < 200) return;
        int expiration = 0;
        boolean unregister;
        synchronized (this) {
            if (ct != regTx) return;
            unregister = requestedExpires == 0;
            regTx = null;
            if ((code == Response.UNAUTHORIZED || code == Response.PROXY_AUTHENTICATION_REQUIRED) && r != null && ct.getRequest().getHeader(AuthorizationHeader.NAME) == null
                    && ct.getRequest().getHeader(ProxyAuthorizationHeader.NAME) == null) {
                try {
                    ClientTransaction n = authHelper().handleChallenge(r, ct, ep.providerFor(ct.getRequest()), 5);
                    n.setApplicationData(this);
                    cseq = ((CSeqHeader) n.getRequest().getHeader(CSeqHeader.NAME)).getSeqNumber();
                    regTx = n;
                    n.sendRequest();
                    ep.log(4, "REGISTER for " + cfg.getIdUri() + " challenged (" + code + "), sent credentials");
                    return;
                } catch (Exception e) {
                    regTx = null;
                    ep.log(3, "REGISTER challenge not answered: " + e.getMessage());
                }
            }
            if (code / 100 == 2 && !unregister) {
                expiration = grantedExpires(r);
                registered = true;
                failures = 0;
                // The refresh is scheduled 5 s before the granted expiry (half of it when 10 s or
                // less), a fixed lead in this stub; pjsua2 takes the lead from RegConfig's
                // delayBeforeRefreshSec.
                regTimer = ep.schedule(this::reRegister, 1000L * (expiration > 10 ? expiration - 5 : Math.max(1, expiration / 2)));
            } else {
                registered = false;
                if (code / 100 != 2 && !unregister && valid) {
                    long first = cfg.getRegConfig().getFirstRetryIntervalSec(), every = cfg.getRegConfig().getRetryIntervalSec();
                    long delay = failures++ == 0 && first > 0 ? first : every;
                    if (delay > 0) regTimer = ep.schedule(this::reRegister, delay * 1000);
                }
            }
        }
        ep.log(code / 100 == 2 ? 4 : 3, (unregister ? "Unregistration" : "Registration") + " of " + cfg.getIdUri()
                + ": " + code + " " + reason + (expiration > 0 ? ", expires " + expiration : ""));
        if (!valid) {
            if (!unregPending()) ep.accounts.remove(this);
            return;
        }
        try {
            onRegState(new OnRegStateParam(code, reason, expiration));
        } catch (Throwable t) {
            ep.log(1, "onRegState threw " + t);
        }
    }

    private int grantedExpires(Response r) {
        ContactHeader c = (ContactHeader) r.getHeader(ContactHeader.NAME);
        if (c != null && c.getExpires() >= 0) return c.getExpires();
        ExpiresHeader e = (ExpiresHeader) r.getHeader(ExpiresHeader.NAME);
        return e != null ? e.getExpires() : requestedExpires;
    }

    private AuthenticationHelper authHelper() {
        return ((SipStackExt) ep.stack).getAuthenticationHelper((tx, realm) -> {
            for (AuthCredInfo c : cfg.getSipConfig().getAuthCreds()) {
                if ("*".equals(c.getRealm()) || c.getRealm().equals(realm)) return new UserCredentials() {
                    public String getUserName() { return c.getUsername(); }
                    public String getPassword() { return c.getData(); }
                    public String getSipDomain() { return realm; }
                };
            }
            return null;
        }, ep.hf);
    }

    // ---- request building for registration, calls and buddies ----

    String user() {
        try {
            return Endpoint.uriUser(ep.af.createAddress(cfg.getIdUri()).getURI());
        } catch (Exception e) {
            return null;
        }
    }

    ContactHeader contact(Endpoint.Transport tp) throws Exception {
        SipURI u = ep.af.createSipURI(user(), Endpoint.HOST);
        u.setPort(tp.lp().getPort());
        if (tp.tcp()) u.setTransportParam("tcp");
        return ep.hf.createContactHeader(ep.af.createAddress(u));
    }

    /** An out-of-dialog request from this account; useProxy routes it via the first proxy when one is set. */
    Request newRequest(String method, String target, String to, String callId, long seq, boolean useProxy) throws Exception {
        Endpoint e = ep;
        AccountConfig c = cfg;
        SipURI ruri = (SipURI) e.af.createAddress(target.trim()).getURI().clone();
        List<String> proxies = c.getSipConfig().getProxies();
        SipURI proxy = useProxy && !proxies.isEmpty() ? (SipURI) e.af.createAddress(proxies.get(0).trim()).getURI().clone() : null;
        Endpoint.Transport tp = e.transport(c.getSipConfig().getTransportId(), (proxy != null ? proxy : ruri).getTransportParam());
        if (proxy == null && ruri.getTransportParam() == null && tp.tcp()) ruri.setTransportParam("tcp");
        List<ViaHeader> via = new ArrayList<>(List.of(e.hf.createViaHeader(Endpoint.HOST, tp.lp().getPort(), tp.name(), null)));
        Request req = e.mf.createRequest(ruri, method, e.hf.createCallIdHeader(callId), e.hf.createCSeqHeader(seq, method),
                e.hf.createFromHeader(e.af.createAddress(c.getIdUri()), Endpoint.tag()),
                e.hf.createToHeader(e.af.createAddress(to.trim()), null), via, e.hf.createMaxForwardsHeader(70));
        req.addHeader(contact(tp));
        req.addHeader(e.hf.createUserAgentHeader(List.of(e.userAgent)));
        if (proxy != null) {
            proxy.setLrParam();
            if (proxy.getTransportParam() == null && tp.tcp()) proxy.setTransportParam("tcp");
            req.addHeader(e.hf.createRouteHeader(e.af.createAddress(proxy)));
        }
        return req;
    }
}
