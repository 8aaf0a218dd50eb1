/*
 * App-wide helpers that read resources, the clipboard and package info through the App instance,
 * so they work only after App.onCreate has set it. There is also a throttled click listener and a
 * browser launcher.
 */
package com.vcall.common.utils

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import cn.evdelin.phone.BuildConfig
import com.vcall.common.App

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5
 * = 28.
 */
fun dp2px(dp: Float): Int = (dp * App.app.resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dp2pxOf")
fun Float.dp2px(): Int = dp2px(this)

fun px2dp(px: Float): Int = (px / App.app.resources.displayMetrics.density + 0.5f).toInt()

fun getAppColor(@ColorRes id: Int): Int = ContextCompat.getColor(App.app, id)

fun getStrings(@StringRes id: Int): String = App.app.getString(id)

/** The text on the clipboard, if any. */
fun fetchCopy(): CharSequence? {
    val manager = App.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = manager.primaryClip ?: return null
    return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(App.app) else null
}

/** The app's distribution channel, its flavor. */
fun getChannelValue(): String = BuildConfig.FLAVOR

fun getVersionCode(context: Context): Int {
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    // toInt keeps the low 32 bits of longVersionCode, which are the versionCode.
    return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
}

/** A click listener that ignores a second click within 500 ms of the last one it let through. */
fun View.setDClickListener(listener: (View) -> Unit) {
    // Each call keeps its own lastClick, so the throttle is per view and listener.
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick < 500L) {
            return@setOnClickListener
        }
        // Only accepted clicks move the window; rejected ones do not extend it.
        lastClick = now
        listener(it)
    }
}

/** Opens the URL in the browser. */
fun toWeb(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // The application context has no task of its own, so a new task is required.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    App.app.startActivity(intent)
}
