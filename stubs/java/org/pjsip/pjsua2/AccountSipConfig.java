// Stand-in for pjsua2's AccountSipConfig: credentials, proxies and the transport of an account (stubs/, not the real library).
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private AuthCredInfoVector authCreds = new AuthCredInfoVector();
    private StringVector proxies = new StringVector();
    private int transportId = -1;
    public AuthCredInfoVector getAuthCreds() { return authCreds; }
    public StringVector getProxies() { return proxies; }
    public int getTransportId() { return transportId; }
    public void setTransportId(int v) { transportId = v; }
}
