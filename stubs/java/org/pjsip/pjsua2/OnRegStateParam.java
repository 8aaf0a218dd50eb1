// Stand-in for pjsua2's OnRegStateParam: the final code of a REGISTER (stubs/, not the real library).
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final int code, expiration;
    private final String reason;

    OnRegStateParam(int code, String reason, int expiration) { this.code = code; this.reason = reason; this.expiration = expiration; }
    public int getCode() { return code; }
    public String getReason() { return reason; }
    public int getExpiration() { return expiration; }
}
