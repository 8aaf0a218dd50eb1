// Stand-in for pjsua2's CallInfo: a snapshot of a call (stubs/, not the real library).
package org.pjsip.pjsua2;

/**
 * Carries only part of the library's CallInfo fields, with no account id or call role.
 */
public class CallInfo {
    int id = -1, state, lastStatusCode;
    String stateText = "NULL", lastReason = "", remoteUri = "", remoteContact = "", localUri = "", callIdString = "";
    TimeVal connectDuration = new TimeVal(0);
    final CallMediaInfoVector media = new CallMediaInfoVector();

    public int getId() { return id; }
    public int getState() { return state; }
    public String getStateText() { return stateText; }
    public int getLastStatusCode() { return lastStatusCode; }
    public String getLastReason() { return lastReason; }
    public String getRemoteUri() { return remoteUri; }
    public String getRemoteContact() { return remoteContact; }
    public String getLocalUri() { return localUri; }
    public String getCallIdString() { return callIdString; }
    public TimeVal getConnectDuration() { return connectDuration; }
    public CallMediaInfoVector getMedia() { return media; }
}
