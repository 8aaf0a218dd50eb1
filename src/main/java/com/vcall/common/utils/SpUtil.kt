package com.vcall.common.utils

import android.content.Context
import cn.evdelin.service.SharedPreferencesHelper
import com.vcall.common.App

/**
 * The app's own settings: call type (0 SIP, 1 system dialer, 2 ask each time), consent to push and
 * analytics, the owner's refusal of the audio permission, and a codec chosen during a call (applied
 * once the call ends).
 */
object SpUtil {
    private const val KEY_CALL_TYPE = "call_type"
    private const val KEY_OWNER_REFUSED = "owner_refused"
    private const val KEY_CALLING_MODIFY_CODEC = "calling_modify_codec"

    private val prefs get() = App.app.getSharedPreferences("vcall_common", Context.MODE_PRIVATE)

    fun fetchCallType(): Int = prefs.getInt(KEY_CALL_TYPE, 0)

    fun setCallType(type: Int) = prefs.edit().putInt(KEY_CALL_TYPE, type).apply()

    fun fetchUMengOk(): Boolean = SharedPreferencesHelper.getInstance().umengOk

    fun setUMengOk() = SharedPreferencesHelper.getInstance().setUmengOk(true)

    fun fetchOwnerRefused(): Boolean = prefs.getBoolean(KEY_OWNER_REFUSED, false)

    fun setOwnerRefused() = prefs.edit().putBoolean(KEY_OWNER_REFUSED, true).apply()

    fun fetchCallingModifyCodec(): String? = prefs.getString(KEY_CALLING_MODIFY_CODEC, null)

    fun setCallingModifyCodec(codec: String?) = prefs.edit().putString(KEY_CALLING_MODIFY_CODEC, codec).apply()
}
