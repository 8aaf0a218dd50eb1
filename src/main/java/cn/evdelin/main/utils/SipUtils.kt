package cn.evdelin.main.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.evdelin.main.bean.LoginBean
import cn.evdelin.main.bean.OrganizationResponse
import cn.evdelin.service.log.util.MediaTools2
import com.google.gson.Gson
import com.vcall.common.App
import com.vcall.common.utils.setDClickListener as commonDClickListener

/**
 * The login state: the backend's LoginBean of the logged-in agent and what goes with it (the
 * organisation, the token check time, the remembered password and enterprise).
 */
object SipUtils {
    /** The company's service number, shown on the About us page. */
    const val BUSINESS_PHONE = "400-800-0000"

    private const val KEY_LOGIN = "login_bean"
    private const val KEY_ORIGINATION = "origination"
    private const val KEY_PWD = "pwd"
    private const val KEY_AREA = "area"
    private const val KEY_CHECK_TOKEN_TIME = "check_token_time"
    private const val KEY_FLOAT_TIPS = "float_tips"

    /** The token is checked again once this much time has passed since the last check. */
    private const val CHECK_TOKEN_INTERVAL = 10 * 60 * 1000L

    private val gson = Gson()
    private val prefs get() = App.app.getSharedPreferences("vcall_login", Context.MODE_PRIVATE)

    private fun bean(): LoginBean? = prefs.getString(KEY_LOGIN, null)?.let { gson.fromJson(it, LoginBean::class.java) }

    fun loginSuccess(bean: LoginBean) {
        prefs.edit().putString(KEY_LOGIN, gson.toJson(bean)).apply()
    }

    /** Logged in: a session with its token and SIP account is stored. */
    fun loginStateOk(): Boolean {
        val bean = bean() ?: return false
        return !TextUtils.isEmpty(bean.token) && !TextUtils.isEmpty(bean.sipId)
    }

    /** Logs out: the session, the organisation and the token check go; remembered fields stay. */
    fun clearAll() {
        prefs.edit().remove(KEY_LOGIN).remove(KEY_ORIGINATION).remove(KEY_CHECK_TOKEN_TIME).apply()
    }

    fun fetchToken(): String? = bean()?.token

    fun fetchAgentId(): String? = bean()?.agentId

    fun fetchAgentName(): String = bean()?.agentName ?: ""

    fun fetchPhoneNum(): String = bean()?.phone ?: ""

    fun fetchSipId(): String = bean()?.sipId ?: ""

    fun fetchSipPassword(): String = bean()?.sipPassword ?: ""

    fun fetchSipIP(): String = bean()?.sipIP ?: ""

    fun fetchSipPort(): Int = bean()?.sipPort?.toIntOrNull() ?: 0

    fun fetchDomain(): String? = bean()?.domain

    fun fetchHtmlUrl(): String? = bean()?.htmlUrl

    fun fetchIsDesensitizationStr(): String = (bean()?.isDesensitization ?: 0).toString()

    fun fetchCallFrequencyHint(): Int = bean()?.callFrequencyHint ?: 0

    fun fetchCodec(): String? = bean()?.codec

    fun fetchConnectionType(): String? = bean()?.connectionType

    fun fetchOpenIce(): Boolean = bean()?.openIce == 1

    fun fetchOpenStun(): Boolean = bean()?.openStun == 1

    fun fetchStunIp(): String? = bean()?.stunIp

    /** A new id for each call, sent with it as X-Occid. */
    fun fetchOccId(): String = MediaTools2.fetchOccId()

    fun saveOrigination(data: OrganizationResponse.Data?) {
        prefs.edit().putString(KEY_ORIGINATION, gson.toJson(data)).apply()
    }

    fun fetchOrigination(): OrganizationResponse.Data? =
        prefs.getString(KEY_ORIGINATION, null)?.let { gson.fromJson(it, OrganizationResponse.Data::class.java) }

    fun savePWD(pwd: String?) = prefs.edit().putString(KEY_PWD, pwd).apply()

    fun fetchPWD(): String? = prefs.getString(KEY_PWD, null)

    fun saveUserArea(area: String?) = prefs.edit().putString(KEY_AREA, area).apply()

    fun fetchUserArea(): String? = prefs.getString(KEY_AREA, null)

    /** When a code was last sent, under the screen's key. */
    fun saveCodeTime(key: String, time: Long) = prefs.edit().putLong(key, time).apply()

    fun fetchCodeTime(key: String): Long = prefs.getLong(key, 0)

    fun shouldCheckToken(): Boolean =
        System.currentTimeMillis() - prefs.getLong(KEY_CHECK_TOKEN_TIME, 0) > CHECK_TOKEN_INTERVAL

    fun saveCheckTokenTime() = prefs.edit().putLong(KEY_CHECK_TOKEN_TIME, System.currentTimeMillis()).apply()

    /** Whether to ask for the overlay permission of the floating button. */
    val showFloatTips: Boolean
        get() = prefs.getBoolean(KEY_FLOAT_TIPS, true)

    fun notShowFloatTips() = prefs.edit().putBoolean(KEY_FLOAT_TIPS, false).apply()

    /** The click that ignores a repeat, as com.vcall.common.utils.setDClickListener. */
    fun View.setDClickListener(listener: (View) -> Unit) = commonDClickListener(listener)
}
