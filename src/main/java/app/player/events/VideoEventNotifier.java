/*
 * Holds static no-op counterparts of each video renderer callback; each takes the listener first,
 * then that callback's own arguments, and returns without touching the listener or anything else.
 * Calling any of them has no effect whatever the listener is, including null, since the listener
 * is never dereferenced.
 */
package app.player.events;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

// Empty default implementations of the VideoRendererEventListener callbacks.
public final class VideoEventNotifier {
    /**
     * The count comes before the elapsed time here, as in the droppedFrames call.
     */
    public static void notifyDroppedFrames(VideoRendererEventListener videoRendererEventListener, int count, long elapsedMs) {}

    public static void notifyRenderedFirstFrame(VideoRendererEventListener videoRendererEventListener, Object output, long renderTimeMs) {}

    public static void notifyVideoCodecError(VideoRendererEventListener videoRendererEventListener, Exception videoCodecError) {}

    public static void notifyVideoDecoderInitialized(VideoRendererEventListener videoRendererEventListener, String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

    public static void notifyVideoDecoderReleased(VideoRendererEventListener videoRendererEventListener, String decoderName) {}

    public static void notifyVideoDisabled(VideoRendererEventListener videoRendererEventListener, DecoderCounters decoderCounters) {}

    public static void notifyVideoEnabled(VideoRendererEventListener videoRendererEventListener, DecoderCounters decoderCounters) {}

    /**
     * Takes the offset before the frame count, the same order EventDispatcherRunnable uses for
     * reportVideoFrameProcessingOffset.
     */
    public static void notifyVideoFrameProcessingOffset(VideoRendererEventListener videoRendererEventListener, long totalProcessingOffsetUs, int frameCount) {}

    /**
     * Format-only variant kept beside notifyVideoInputFormatChangedWithEvaluation, which also
     * takes the decoder reuse evaluation; both do nothing.
     */
    @Deprecated
    public static void notifyVideoInputFormatChanged(VideoRendererEventListener videoRendererEventListener, Format format) {}

    public static void notifyVideoInputFormatChangedWithEvaluation(VideoRendererEventListener videoRendererEventListener, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

    public static void notifyVideoSizeChanged(VideoRendererEventListener videoRendererEventListener, VideoSize videoSize) {}
}
