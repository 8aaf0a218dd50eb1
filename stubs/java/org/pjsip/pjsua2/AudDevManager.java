// Stand-in for pjsua2's AudDevManager: one capture and one playback AudioMedia, no devices (stubs/, not the real library).
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia capture = new AudioMedia(), playback = new AudioMedia();

    public AudioMedia getCaptureDevMedia() throws Exception { return capture; }
    public AudioMedia getPlaybackDevMedia() throws Exception { return playback; }
}
