// Stand-in for pjsua2's OnIncomingCallParam: the new call's id (stubs/, not the real library).
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;

    OnIncomingCallParam(int callId) { this.callId = callId; }
    public int getCallId() { return callId; }
}
