/*
 * Small helpers over Android services; most use the application context App.app so they need no
 * activity, while the keyboard ones need the activity whose window holds the focus.
 */
package cn.evdelin.main.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.StringRes
import cn.evdelin.service.log.util.NetUtil
import com.vcall.common.App

object AppUtils {

    /** Opens the system settings page of this app. */
    fun OpenAppSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        context.startActivity(intent)
    }

    fun isConnected(): Boolean = NetUtil.isConnected(App.app)

    fun deviceWidth(): Int = App.app.resources.displayMetrics.widthPixels

    fun dp2px(dp: Float): Int = com.vcall.common.utils.dp2px(dp)

    fun getLocalStr(@StringRes id: Int): String = App.app.getString(id)

    fun hideSoftKeyboard(activity: Activity) {
        // With no focused view there is no window token to close the keyboard for, so nothing
        // happens.
        val view = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        // The field is made focusable, also by touch, so requestFocus can succeed; SHOW_IMPLICIT
        // marks the keyboard request as not made explicitly by the user.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
