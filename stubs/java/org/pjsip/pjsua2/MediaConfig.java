// Stand-in for pjsua2's MediaConfig: media settings, stored only (no media engine) (stubs/, not the real library).
package org.pjsip.pjsua2;

/**
 * Settings are only stored; nothing in this stub reads them, unlike the library's media engine.
 */
public class MediaConfig {
    private boolean hasIoqueue = true;
    private long clockRate = 16000;
    private long quality = 8;
    private long ecOptions;
    private long ecTailLen = 200;
    private long threadCnt = 1;
    public boolean getHasIoqueue() { return hasIoqueue; }
    public void setHasIoqueue(boolean v) { hasIoqueue = v; }
    public long getClockRate() { return clockRate; }
    public void setClockRate(long v) { clockRate = v; }
    public long getQuality() { return quality; }
    public void setQuality(long v) { quality = v; }
    public long getEcOptions() { return ecOptions; }
    public void setEcOptions(long v) { ecOptions = v; }
    public long getEcTailLen() { return ecTailLen; }
    public void setEcTailLen(long v) { ecTailLen = v; }
    public long getThreadCnt() { return threadCnt; }
    public void setThreadCnt(long v) { threadCnt = v; }
}
