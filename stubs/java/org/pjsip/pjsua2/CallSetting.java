// Stand-in for pjsua2's CallSetting: audio/video counts and call flags (stubs/, not the real library).
package org.pjsip.pjsua2;

public class CallSetting {
    private long audioCount = 1;
    private long videoCount;
    private long flag;
    public long getAudioCount() { return audioCount; }
    public void setAudioCount(long v) { audioCount = v; }
    public long getVideoCount() { return videoCount; }
    public void setVideoCount(long v) { videoCount = v; }
    public long getFlag() { return flag; }
    public void setFlag(long v) { flag = v; }
}
