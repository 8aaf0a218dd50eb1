/*
 * Checks each forwarding class in app/ against the Guava or ExoPlayer call it wraps, asserting the
 * same result. One test covers executor submissions, graph neighbor sets, hasher input and a
 * DeviceInfo bundle; the other covers video and audio renderer event dispatch.
 */
package app

import android.os.Handler
import android.os.Looper
import app.concurrent.submit.ListeningExecutorSubmitter
import app.concurrent.submit.ScheduledExecutorSubmitter
import app.graph.adjacency.GraphNeighbors
import app.graph.adjacency.NetworkNeighbors
import app.graph.adjacency.ValueGraphNeighbors
import app.hash.sinks.HasherSinks
import app.player.events.EventDispatcherRunnable
import app.util.functions.SwitchFunction
import app.vcall.dispatch.DispatchRunnable
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import com.google.common.graph.GraphBuilder
import com.google.common.graph.NetworkBuilder
import com.google.common.graph.ValueGraphBuilder
import com.google.common.hash.Hashing
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app/ classes that forward to Guava and ExoPlayer give what the libraries give directly. */
@RunWith(RobolectricTestRunner::class)
class LibraryGlueTest {

    @Test
    fun guavaExecutorsGraphsAndHashersThroughTheGlue() {
        // A direct executor runs the task on the calling thread, so each future is already
        // complete when get is called.
        val executor = MoreExecutors.newDirectExecutorService()
        assertEquals(42, ListeningExecutorSubmitter.submitCallable(executor, Callable { 42 }).get())
        assertEquals("done", ListeningExecutorSubmitter.submitRunnableWithResult(executor, Runnable {}, "done").get())
        val scheduler = MoreExecutors.listeningDecorator(Executors.newSingleThreadScheduledExecutor())
        // get blocks through the 10 ms delay on the scheduler's single thread; shutdown afterwards
        // lets that thread end.
        assertEquals("later", ScheduledExecutorSubmitter.scheduleCallable(scheduler, Callable { "later" }, 10, TimeUnit.MILLISECONDS).get())
        scheduler.shutdown()

        // Edges a→b and c→b make b's predecessors {a, c} and a's successors {b}, so the comparison
        // covers a node with two neighbors.
        val graph = GraphBuilder.directed().build<String>().apply { putEdge("a", "b"); putEdge("c", "b") }
        assertEquals(graph.predecessors("b"), GraphNeighbors.predecessors(graph, "b"))
        assertEquals(graph.successors("a"), GraphNeighbors.successors(graph, "a"))
        val valueGraph = ValueGraphBuilder.directed().build<String, Int>().apply { putEdgeValue("a", "b", 1) }
        assertEquals(valueGraph.predecessors("b"), ValueGraphNeighbors.predecessors(valueGraph, "b"))
        val network = NetworkBuilder.directed().build<String, String>().apply { addEdge("a", "b", "ab") }
        assertEquals(network.successors("a"), NetworkNeighbors.successors(network, "a"))

        // Both hashers receive the same int, bytes and UTF-8 string in the same order. A different
        // order or charset would change the SHA-256 value, so equality requires the sinks to feed
        // identical input.
        val direct = Hashing.sha256().newHasher().putInt(7).putBytes(byteArrayOf(1, 2, 3)).putString("呼叫", Charsets.UTF_8).hash()
        val glued = Hashing.sha256().newHasher()
        HasherSinks.putInt(glued, 7)
        HasherSinks.putByteArray(glued, byteArrayOf(1, 2, 3))
        HasherSinks.putString(glued, "呼叫", Charsets.UTF_8)
        assertEquals(direct, glued.hash())

        // A remote playback device with volume range 1 to 9 must come back equal after a trip
        // through its own Bundle and FUNCTION_0.
        val device = DeviceInfo(DeviceInfo.PLAYBACK_TYPE_REMOTE, 1, 9)
        assertEquals(device, SwitchFunction.FUNCTION_0.fromBundle(device.toBundle()))
    }

    @Test
    fun exoPlayerEventsReachTheListenerThroughTheRunnables() {
        val events = ArrayList<String>()
        // Both dispatchers post to this main-looper handler, so nothing reaches the listeners
        // until the looper is idled below.
        val handler = Handler(Looper.getMainLooper())
        val video = VideoRendererEventListener.EventDispatcher(handler, object : VideoRendererEventListener {
            override fun onDroppedFrames(count: Int, elapsedMs: Long) { events.add("dropped $count $elapsedMs") }
            override fun onVideoFrameProcessingOffset(totalProcessingOffsetUs: Long, frameCount: Int) { events.add("offset $totalProcessingOffsetUs $frameCount") }
            override fun onVideoSizeChanged(videoSize: VideoSize) { events.add("size ${videoSize.width}x${videoSize.height}") }
            override fun onVideoDecoderReleased(decoderName: String) { events.add("released $decoderName") }
            override fun onVideoCodecError(videoCodecError: Exception) { events.add("error ${videoCodecError.message}") }
        })
        val audio = AudioRendererEventListener.EventDispatcher(handler, object : AudioRendererEventListener {
            override fun onAudioDecoderReleased(decoderName: String) { events.add("audio released $decoderName") }
        })
        // The expected strings fix how each constructor's arguments map to listener calls: 5 and
        // 100L become dropped frames and elapsed ms, while 200L and 3 become offset and frame
        // count.
        EventDispatcherRunnable(video, 5, 100L).run()
        EventDispatcherRunnable(video, 200L, 3).run()
        DispatchRunnable(video, VideoSize(640, 480)).run()
        DispatchRunnable(video, "vdec").run()
        DispatchRunnable(video, IllegalStateException("broken")).run()
        DispatchRunnable(audio, "adec").run()
        // Running the queued messages in posting order yields the list in the order of the run
        // calls above.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("dropped 5 100", "offset 200 3", "size 640x480", "released vdec", "error broken", "audio released adec"),
            events
        )
    }
}
