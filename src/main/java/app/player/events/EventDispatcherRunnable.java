/*
 * Defers one of two ExoPlayer video event reports as a Runnable, holding the dispatcher, a frame
 * count and a time until run() forwards them.
 */
package app.player.events;

import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class EventDispatcherRunnable implements Runnable {
    public final int kind;
    public final VideoRendererEventListener.EventDispatcher eventDispatcher;
    public final int frameCount;
    public final long time;

    /**
     * Argument order decides the kind: (count, time) gives kind 1 and a dropped-frames report,
     * while the other constructor's (time, count) gives kind 0. For example (d, 5, 1200L) later
     * calls droppedFrames(5, 1200).
     */
    public EventDispatcherRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, int frameCount, long time) {
        this.kind = 1;
        this.eventDispatcher = eventDispatcher;
        this.frameCount = frameCount;
        this.time = time;
    }

    public EventDispatcherRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, long time, int frameCount) {
        this.kind = 0;
        this.eventDispatcher = eventDispatcher;
        this.time = time;
        this.frameCount = frameCount;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            this.eventDispatcher.reportVideoFrameProcessingOffset(this.time, this.frameCount);
        } else {
            this.eventDispatcher.droppedFrames(this.frameCount, this.time);
        }
    }
}
