// Stand-in for pjsua2's SendInstantMessageParam: content of a MESSAGE sent by Buddy.sendInstantMessage (stubs/, not the real library).
package org.pjsip.pjsua2;

public class SendInstantMessageParam {
    private String content = "";
    private String contentType = "text/plain";

    public void delete() { }

    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
    public String getContentType() { return contentType; }
    public void setContentType(String v) { contentType = v; }
}
