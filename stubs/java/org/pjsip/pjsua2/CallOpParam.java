// Stand-in for pjsua2's CallOpParam: parameters of call operations (stubs/, not the real library).
package org.pjsip.pjsua2;

public class CallOpParam {
    private int statusCode;
    private CallSetting opt = new CallSetting();
    private SipTxOption txOption = new SipTxOption();
    private String reason = "";

    public CallOpParam() { }
    /**
     * Ignores the flag; opt always starts with audio count 1.
     */
    public CallOpParam(boolean useDefaultCallSetting) { }

    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int v) { statusCode = v; }
    public CallSetting getOpt() { return opt; }
    public SipTxOption getTxOption() { return txOption; }
    public void setTxOption(SipTxOption v) { txOption = v; }
    public String getReason() { return reason; }
    public void setReason(String v) { reason = v; }
}
