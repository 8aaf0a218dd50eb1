// Stand-in for pjsua2's SipTxOption: content type, body and extra headers of an outgoing request (stubs/, not the real library).
package org.pjsip.pjsua2;

public class SipTxOption {
    private String contentType = "";
    private String msgBody = "";
    private SipHeaderVector headers = new SipHeaderVector();
    public String getContentType() { return contentType; }
    public void setContentType(String v) { contentType = v; }
    public String getMsgBody() { return msgBody; }
    public void setMsgBody(String v) { msgBody = v; }
    public SipHeaderVector getHeaders() { return headers; }
}
