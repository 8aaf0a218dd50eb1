// Stand-in for pjsua2's CallSendRequestParam: method and content of an in-dialog request (stubs/, not the real library).
package org.pjsip.pjsua2;

public class CallSendRequestParam {
    private String method = "";
    private SipTxOption txOption = new SipTxOption();
    public String getMethod() { return method; }
    public void setMethod(String v) { method = v; }
    public SipTxOption getTxOption() { return txOption; }
    public void setTxOption(SipTxOption v) { txOption = v; }
}
