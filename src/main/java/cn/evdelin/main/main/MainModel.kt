package cn.evdelin.main.main

import android.text.TextUtils
import cn.evdelin.main.login.LoginModel
import cn.evdelin.main.net.HomeApi
import cn.evdelin.main.net.c.HttpConstant
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.manager.VCallManager

/** The main screen's work: registering the SIP phone, the IP, the token and the update check. */
class MainModel : LoginModel() {

    /**
     * Registers with the login's SIP account. Codec, transport and ICE are the user's own choices
     * where there are any (Settings), else the login's; STUN follows the login.
     */
    fun registerPhone() {
        val prefs = SharedPreferencesHelper.getInstance()
        val codec = prefs.fetchUserCodec().ifEmpty { SipUtils.fetchCodec() }
        VCallManager.INSTANCE.codeCInfo(codec)
        val transport = prefs.fetchUserTransportType().ifEmpty { SipUtils.fetchConnectionType() ?: "" }
        val ice = when (prefs.fetchUserICE()) {
            -1 -> SipUtils.fetchOpenIce()
            else -> prefs.fetchUserICE() == 1
        }
        VCallManager.INSTANCE.natInfo(transport.equals("tcp", true), ice, SipUtils.fetchOpenStun(), SipUtils.fetchStunIp())
        val phone = if (!TextUtils.isEmpty(SipUtils.fetchPhoneNum())) SipUtils.fetchPhoneNum() else SipUtils.fetchAgentName()
        VCallManager.INSTANCE.register(
            phone,
            SipUtils.fetchSipId(),
            SipUtils.fetchSipPassword(),
            SipUtils.fetchSipIP(),
            SipUtils.fetchDomain(),
            SipUtils.fetchSipPort()
        )
    }

    /** Saves the phone's address as the backend sees it; the logs carry it. */
    fun requestIp() {
        doHttp({
            api(HomeApi::class.java).requestIp(HttpConstant.fetchIpUrl())
        }, {
            SharedPreferencesHelper.getInstance().savePhoneIp(it.data)
        }, { _, _ -> }, { })
    }

    /** onInvalid runs when the backend no longer accepts the token. */
    fun requestToken(onInvalid: () -> Unit) {
        doHttp({
            api(HomeApi::class.java).checkToken(HttpConstant.fetchTokenUrl(), emptyMap())
        }, { }, { code, _ ->
            if (code == HttpConstant.CODE_TOKEN_INVALID) onInvalid()
        }, { })
    }
}
