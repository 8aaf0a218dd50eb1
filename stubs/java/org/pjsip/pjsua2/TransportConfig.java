// Stand-in for pjsua2's TransportConfig: transport settings; port 0 picks a free port on 127.0.0.1 (stubs/, not the real library).
package org.pjsip.pjsua2;

public class TransportConfig {
    private int qosType;
    private long port;
    public int getQosType() { return qosType; }
    public void setQosType(int v) { qosType = v; }
    public long getPort() { return port; }
    public void setPort(long v) { port = v; }
}
