// Stand-in for pjsua2's CallMediaInfo: type, status and index of one media line (stubs/, not the real library).
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private final int type, status;
    private final long index;

    CallMediaInfo(int type, int status, long index) { this.type = type; this.status = status; this.index = index; }
    public int getType() { return type; }
    public int getStatus() { return status; }
    public long getIndex() { return index; }
}
