// Stand-in for pjsua2's CodecInfoVector2: the codec list of Endpoint.codecEnum2 (stubs/, not the real library).
package org.pjsip.pjsua2;

public class CodecInfoVector2 extends java.util.ArrayList<CodecInfo> {
    public void delete() { clear(); }
}
