package app.player.touch;

import android.view.MotionEvent;

import com.google.android.exoplayer2.video.spherical.TouchTracker;

public final class TouchIgnorer {

    /**
     * Always returns false and never reads the listener or the event.
     */
    public static boolean ignoreTouch(TouchTracker.Listener this$, MotionEvent event) {
        // Do nothing
        return false;
    }
}
