// Stand-in for pjsua2's SipRxData: a received message (stubs/, not the real library).
package org.pjsip.pjsua2;

public class SipRxData {
    private final String wholeMsg, srcAddress, info;

    SipRxData(String wholeMsg, String srcAddress, String info) { this.wholeMsg = wholeMsg; this.srcAddress = srcAddress; this.info = info; }
    public String getWholeMsg() { return wholeMsg; }
    public String getSrcAddress() { return srcAddress; }
    public String getInfo() { return info; }
}
