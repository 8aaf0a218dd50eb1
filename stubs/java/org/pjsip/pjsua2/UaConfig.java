// Stand-in for pjsua2's UaConfig: user agent settings (STUN ones stored only) (stubs/, not the real library).
package org.pjsip.pjsua2;

public class UaConfig {
    private String userAgent = "pjsua2 stand-in";
    private boolean stunTryIpv6;
    private boolean stunIgnoreFailure = true;
    public String getUserAgent() { return userAgent; }
    public void setUserAgent(String v) { userAgent = v; }
    public boolean getStunTryIpv6() { return stunTryIpv6; }
    public void setStunTryIpv6(boolean v) { stunTryIpv6 = v; }
    public boolean getStunIgnoreFailure() { return stunIgnoreFailure; }
    public void setStunIgnoreFailure(boolean v) { stunIgnoreFailure = v; }
}
