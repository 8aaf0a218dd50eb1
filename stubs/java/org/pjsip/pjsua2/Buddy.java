// Stand-in for pjsua2's Buddy: sends MESSAGEs from its account to the buddy URI, routed like other out-of-dialog
// requests (no presence) (stubs/, not the real library).
package org.pjsip.pjsua2;

import java.util.UUID;
import javax.sip.message.Request;

public class Buddy {
    private volatile Account acc;
    private String uri;

    public void create(Account acc, BuddyConfig cfg) throws Exception {
        if (acc == null || !acc.isValid()) throw new Exception("Buddy.create: account not valid");
        acc.ep.af.createAddress(cfg.getUri().trim());
        this.acc = acc;
        uri = cfg.getUri();
    }

    public void sendInstantMessage(SendInstantMessageParam prm) throws Exception {
        Account a = acc;
        if (a == null || !a.isValid()) throw new Exception("sendInstantMessage: buddy or account gone");
        Request req = a.newRequest(Request.MESSAGE, uri, uri, UUID.randomUUID().toString(), 1, true);
        a.ep.setBody(req, prm.getContentType(), prm.getContent());
        a.ep.send(req, null);
        a.ep.log(4, "MESSAGE sent to " + uri);
    }

    public void delete() {
        acc = null;
    }
}
