package app.player.events;

import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class EventDispatcherRunnable implements Runnable {
    public final int kind;
    public final VideoRendererEventListener.EventDispatcher eventDispatcher;
    public final int mAppNodeCount;
    public final long mCallUUid;

    /**
     * The two constructors differ only in argument order: (int, long) yields kind 1 and (long,
     * int) yields kind 0. Two int arguments match both and do not compile, so pass an explicit
     * long, e.g. (d, 5, 100L).
     */
    public EventDispatcherRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher2, int i, long j) {
        this.kind = 1;
        this.eventDispatcher = eventDispatcher2;
        this.mAppNodeCount = i;
        this.mCallUUid = j;
    }

    public EventDispatcherRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher2, long j, int i) {
        this.kind = 0;
        this.eventDispatcher = eventDispatcher2;
        this.mCallUUid = j;
        this.mAppNodeCount = i;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            this.eventDispatcher.reportVideoFrameProcessingOffset(this.mCallUUid, this.mAppNodeCount);
        } else {
            this.eventDispatcher.droppedFrames(this.mAppNodeCount, this.mCallUUid);
        }
    }
}
