// Stand-in for pjsua2's StreamInfo: the codec of a call's audio stream (stubs/, not the real library).
package org.pjsip.pjsua2;

public class StreamInfo {
    private final String codecName;

    StreamInfo(String codecName) {
        this.codecName = codecName;
    }

    public String getCodecName() {
        return codecName;
    }
}
