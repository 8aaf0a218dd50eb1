// Stand-in for pjsua2's TimeVal: seconds and milliseconds (stubs/, not the real library).
package org.pjsip.pjsua2;

public class TimeVal {
    private final long sec, msec;

    TimeVal(long millis) { sec = millis / 1000; msec = millis % 1000; }
    public long getSec() { return sec; }
    public long getMsec() { return msec; }
}
