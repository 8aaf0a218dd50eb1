// Stand-in for pjsua2's AudioMedia: records its transmit targets, moves no audio (stubs/, not the real library).
package org.pjsip.pjsua2;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioMedia {
    private final Set<AudioMedia> sinks = ConcurrentHashMap.newKeySet();

    public void startTransmit(AudioMedia sink) throws Exception { sinks.add(sink); }
    public void stopTransmit(AudioMedia sink) throws Exception { sinks.remove(sink); }
    public boolean isTransmittingTo(AudioMedia sink) { return sinks.contains(sink); }
}
