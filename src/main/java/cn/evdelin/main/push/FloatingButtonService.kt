/*
 * Each start replaces any button already shown with a new one carrying the intent's title and msg
 * extras, added to the window manager as an overlay. The view's click listener is a
 * MultiClickListener built with this service; onFloatingButtonClick opens MainActivity, posts
 * GoRecordEvent and stops the service, and onDestroy removes the view.
 */
package cn.evdelin.main.push

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.ui.listeners.MultiClickListener
import cn.evdelin.main.R
import cn.evdelin.main.bean.GoRecordEvent
import cn.evdelin.main.main.MainActivity
import cn.evdelin.service.manager.VCallManager
import org.greenrobot.eventbus.EventBus

/**
 * A push message as a floating button over other apps: its title and message; a tap opens the app
 * on the records tab and takes the button away.
 */
class FloatingButtonService : Service() {

    private var floatingView: View? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Removing first keeps a single overlay when another push arrives while a button is shown.
        removeButton()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_floating_button, null)
        view.findViewById<TextView>(R.id.title_tv).text = intent?.getStringExtra("title")
        view.findViewById<TextView>(R.id.msg_tv).text = intent?.getStringExtra("msg")
        view.setOnClickListener(MultiClickListener(this))
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission that
        // AppTools.checkAlertPermission checks; FLAG_NOT_FOCUSABLE leaves key input to the window
        // underneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        try {
            (getSystemService(WINDOW_SERVICE) as WindowManager).addView(view, params)
            // Stored only after addView succeeds, so removeButton never removes a view that was
            // not added.
            floatingView = view
        } catch (e: Exception) {
            // When the overlay cannot be added, for example without the permission, the failure is
            // logged and the service stops itself.
            VCallManager.INSTANCE.writeLog(TAG, "悬浮按钮无法显示,e=${e.message}")
            stopSelf()
        }
        return START_NOT_STICKY
    }

    private fun removeButton() {
        floatingView?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        floatingView = null
    }

    override fun onDestroy() {
        removeButton()
        super.onDestroy()
    }

    companion object {
        const val TAG = "FloatingButtonService"

        @JvmStatic
        fun onFloatingButtonClick(service: FloatingButtonService, view: View) {
            val intent = Intent(service, MainActivity::class.java)
            // Starting an activity from a service context needs NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            service.startActivity(intent)
            EventBus.getDefault().post(GoRecordEvent())
            service.stopSelf()
        }
    }
}
