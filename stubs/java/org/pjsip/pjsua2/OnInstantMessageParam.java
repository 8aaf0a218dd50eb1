// Stand-in for pjsua2's OnInstantMessageParam: a received MESSAGE (stubs/, not the real library).
package org.pjsip.pjsua2;

/**
 * Lacks the library's rdata field with the raw received message.
 */
public class OnInstantMessageParam {
    private final String fromUri, toUri, contactUri, contentType, msgBody;

    OnInstantMessageParam(String fromUri, String toUri, String contactUri, String contentType, String msgBody) {
        this.fromUri = fromUri; this.toUri = toUri; this.contactUri = contactUri; this.contentType = contentType; this.msgBody = msgBody;
    }
    public String getFromUri() { return fromUri; }
    public String getToUri() { return toUri; }
    public String getContactUri() { return contactUri; }
    public String getContentType() { return contentType; }
    public String getMsgBody() { return msgBody; }
}
