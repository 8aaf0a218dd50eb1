/*
 * Launches the activity named by the package's launch intent, then keeps starting whatever
 * activity the current one asks for until twenty rounds pass. It renders the last screen into a
 * PNG, along with its topmost dialog fragment if one is shown.
 */
package cn.evdelin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in Robolectric as Android would: the App, then the launcher's intent, with both
 * server stand-ins running. Prints the screen it reaches and draws it to target/app-start.png.
 * Run with: bash build.sh test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : ScreenTest() {

    @Test
    fun start() {
        println("backend ${TestSupport.backend.baseUrl()}, SIP server 127.0.0.1:${TestSupport.sip.port}")
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch
        ).setup().get()
        // Follow the screens the app opens by itself, as Android would start them.
        for (i in 0 until 20) {
            TestSupport.idleFor(100)
            // nextStartedActivity consumes the recorded intent, so each start is followed once.
            // Rounds with none just wait another 100 ms, about two seconds in all.
            val next = shadowOf(activity).nextStartedActivity ?: continue
            activity = Robolectric.buildActivity(
                Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
            ).setup().get()
        }
        // Drains pending main-thread work so that dialogs shown on the last screen are attached
        // before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()?.lastOrNull()
        println("screen: ${activity.javaClass.simpleName}" + (dialog?.let { " with ${it.javaClass.simpleName}" } ?: ""))
        val png = File("target/app-start.png")
        draw(activity.window.decorView, dialog?.dialog?.window?.decorView, png)
        println("drawn to ${png.absolutePath}")
    }

    private fun draw(screen: View, dialog: View?, file: File) {
        // createBitmap rejects a zero width or height, which a view that was never laid out would
        // give.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        if (dialog != null) {
            canvas.save()
            // Centers the dialog: a 1080×1920 screen and an 800×600 dialog give an offset of (140,
            // 660).
            canvas.translate(((screen.width - dialog.width) / 2).toFloat(), ((screen.height - dialog.height) / 2).toFloat())
            // The translate does not move the clip, so this dims the whole screen before the
            // dialog is drawn on top.
            canvas.drawColor(0x66000000)
            dialog.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless, so the quality argument has no effect; use closes the stream.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
