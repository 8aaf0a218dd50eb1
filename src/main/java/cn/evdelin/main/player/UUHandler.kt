package cn.evdelin.main.player

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A main-thread Handler that holds its activity weakly: messages reach the callback only while the
 * activity is alive.
 */
class UUHandler(activity: Activity, private val callback: IHandleMessage) : Handler(Looper.getMainLooper()) {
    private val activityRef = WeakReference(activity)

    override fun handleMessage(msg: Message) {
        val activity = activityRef.get() ?: return
        if (!activity.isFinishing && !activity.isDestroyed) {
            callback.handleMessage(msg)
        }
    }
}
