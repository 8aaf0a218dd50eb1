/*
 * Posts each toast to the main looper so any thread may call it, using the application context
 * App.app rather than an activity.
 */
package cn.evdelin.main.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.vcall.common.App

/** Toasts, from any thread. */
object AlertTools {
    private val handler = Handler(Looper.getMainLooper())

    fun alert(msg: String) = show(msg, Toast.LENGTH_LONG)

    fun alertShort(msg: String) = show(msg, Toast.LENGTH_SHORT)

    private fun show(msg: String, duration: Int) {
        handler.post { Toast.makeText(App.app, msg, duration).show() }
    }
}
