package com.vcall.common.log

import cn.evdelin.main.net.HomeApi
import cn.evdelin.main.net.RetrofitUtils
import cn.evdelin.main.net.c.HttpConstant
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** A log line of the login, for the backend (posted sticky, so none is lost before registration). */
class LoginLogEvent(val account: String?, val message: String)

/**
 * Sends the login-time logs to the backend: before login the SIP log channel is not there yet.
 */
class HttpLogHandler private constructor() {

    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    fun onLoginLogEvent(event: LoginLogEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        try {
            RetrofitUtils.instance.getApi(HomeApi::class.java)
                .loginLog(HttpConstant.fetchLoginLogUrl(), mapOf("account" to event.account, "message" to event.message))
                .execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val INSTANCE = HttpLogHandler()

        fun getInstance() = INSTANCE
    }
}
