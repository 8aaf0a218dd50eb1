// Stand-in for pjsua2's BuddyConfig: the buddy's URI (subscribe stored only) (stubs/, not the real library).
package org.pjsip.pjsua2;

public class BuddyConfig {
    private String uri = "";
    private boolean subscribe;
    public String getUri() { return uri; }
    public void setUri(String v) { uri = v; }
    public boolean getSubscribe() { return subscribe; }
    public void setSubscribe(boolean v) { subscribe = v; }
}
