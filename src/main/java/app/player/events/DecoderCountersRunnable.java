package app.player.events;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class DecoderCountersRunnable implements Runnable {
    public final int kind;
    public final VideoRendererEventListener.EventDispatcher eventDispatcher;
    public final DecoderCounters counters;

    /**
     * i selects the dispatcher call. 0 runs a with the stored counters, and any other value runs d
     * with the same object.
     */
    public DecoderCountersRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher2, DecoderCounters decoderCounters, int i) {
        this.kind = i;
        this.eventDispatcher = eventDispatcher2;
        this.counters = decoderCounters;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            VideoRendererEventListener.EventDispatcher.d(this.eventDispatcher, this.counters);
        } else {
            VideoRendererEventListener.EventDispatcher.a(this.eventDispatcher, this.counters);
        }
    }
}
