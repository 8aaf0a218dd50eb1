/*
 * Runs the login and update-check requests through doHttp and turns each response into the
 * caller's success or fail callback. login builds a LoginRequest and Base64-encodes the password.
 * It then checks that the returned SIP fields are present before it passes the data to SipUtils,
 * posts sticky events and saves the password and area. On each failure path, login posts a sticky
 * LoginLogEvent. login1 sends a separate agent request, checkUpdate reports an upgrade only when a
 * version and an address are both present, and uploadLog sends the stored logs through LogReport.
 */
package cn.evdelin.main.login

import Decoder.BASE64Encoder
import Decoder.CharacterEncoder
import android.text.TextUtils
import android.util.Log
import cn.evdelin.main.bean.LoginBean
import cn.evdelin.main.bean.LoginRequest
import cn.evdelin.main.bean.RefreshOriginationEvent
import cn.evdelin.main.net.BaseScopeViewModel
import cn.evdelin.main.net.HomeApi
import cn.evdelin.main.net.RetrofitUtils
import cn.evdelin.main.net.c.HttpConstant
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.log.LogReport
import cn.evdelin.service.manager.VCallManager
import com.vcall.common.App
import com.vcall.common.bean.LoginForceCheckTokenEvent
import com.vcall.common.log.LoginLogEvent
import com.vcall.common.utils.getChannelValue
import com.vcall.common.utils.getVersionCode
import org.greenrobot.eventbus.EventBus

open class LoginModel: BaseScopeViewModel() {

    companion object {
        const val TAG = "LoginModel"
    }

    /**
     * Returns the message for the first empty field, checked in the order sipIP, sipPort,
     * sipPassword, sipId, or null when all four are set; with sipIP set and sipPort empty, the
     * sipPort message comes back and the later fields are not checked.
     */
    private fun checkData(bean: LoginBean): String? {
        val sipIP = bean.sipIP
        val sipPort = bean.sipPort
        val sipPassword = bean.sipPassword
        val sipId = bean.sipId
        if (TextUtils.isEmpty(sipIP)) return "返回数据sipIP为空"
        if (TextUtils.isEmpty(sipPort)) return "返回数据sipPort为空"
        if (TextUtils.isEmpty(sipPassword)) return "返回数据sipPassword 为空"
        if (TextUtils.isEmpty(sipId)) return "返回数据sipId为空"
        return null
    }

    /**
     * Called only after a successful login.
     */
    private fun postSuccess(msg: String) {
        VCallManager.INSTANCE.writeLog(TAG, msg)
    }

    private fun postStickyLog(request: LoginRequest, msg: String) {
        // HttpLogHandler sends it to the backend: before login the SIP log channel is not there.
        EventBus.getDefault().postSticky(LoginLogEvent(request.username ?: request.phone, msg))
    }

    /**
     * fail gets a code, which can be null, and a message; success takes no arguments because the
     * login data is handed to SipUtils instead.
     */
    fun login(bizFlag: Boolean, username: String?, area: String?, password: String?, phone: String?, verifyCode: String?,
                        success: () -> Unit, fail: (String?, String?) -> Unit) {
        val request = LoginRequest()
        request.username = username
        request.area = area
        request.phone = phone
        request.verifyCode = verifyCode
        val encoder: CharacterEncoder = BASE64Encoder()
        /*密码以base64编码传递*/
        if (password != null) {
            // A null password leaves request.password unset; "abc" would be sent as "YWJj".
            request.password = encoder.encode(password.toByteArray())
        }
        // For the username "testaccount", a fixed serial is sent in place of the stored device id.
        request.serialNumber = if (TextUtils.equals(username, "testaccount")) "977636E10B503E03BDE56633EB83D1CEB2CE8ED4" else SharedPreferencesHelper.getInstance().fetchDeviceIdStore()
        Log.w(TAG, "request.serialNumber=${request.serialNumber}")
        // bizFlag true sends bizType 1, and false sends 2.
        request.bizType = if (bizFlag) 1 else 2
        request.osType = 2
        request.appType = 1
        doHttp({
            api(LoginIApi::class.java)
                .login(fetchUrl(), request)
        }, { result ->
            val data = result.data
            if (null == data) {
                postStickyLog(request, "login fail 返回数据data == null")
                // The server's code is passed on together with a local message.
                fail.invoke(result.code, "返回data为空")
            } else {
                val errorMsg = checkData(data)
                if (errorMsg != null) {
                    postStickyLog(request, "login fail $errorMsg")
                    // Missing SIP fields give a null code, so the caller sees only the checkData
                    // message.
                    fail.invoke(null, errorMsg)
                } else {
                    // Both events are sticky, so subscribers that register after login still
                    // receive them.
                    SipUtils.loginSuccess(data)
                    EventBus.getDefault().postSticky(RefreshOriginationEvent())
                    EventBus.getDefault().postSticky(LoginForceCheckTokenEvent())
                    postSuccess("login success 安卓登陆成功账号=${username ?: phone},phone=${SipUtils.fetchPhoneNum()}}")
                    // The raw password is saved, not the Base64 form that was sent, and only when
                    // it is non-empty.
                    if (!TextUtils.isEmpty(password)) {
                        SipUtils.savePWD(password)
                    }
                    if (!TextUtils.isEmpty(area)) {
                        SipUtils.saveUserArea(area)
                    }
                    success.invoke()
                }
            }
        }, { code, msg ->
            postStickyLog(request, "login fail code=$code,msg=$msg")
            fail.invoke(code, msg)
        }, { error ->
            postStickyLog(request, "login fail code=403,msg=$error")
            // The error path has no server code, so "403" is reported for every error.
            fail.invoke("403", error)
        })
    }

    /**
     * Succeeds only when the response's success flag is true; otherwise fail gets the server's
     * erroMsg, a "code=…,msg=…" text or the error.
     */
    fun login1(agentNumber: String, password: String, shortName: String
        , success: () -> Unit, fail: (String?) -> Unit) {
        doHttp({
            api(LoginIApi::class.java)
                .login1(fetchUrl(), Login1Request(agentNumber, password, shortName))
        }, {
            val isSuccess = it.success!!
            if (isSuccess) {
                Log.e(TAG, "success")
                success.invoke()
            } else {
                Log.e(TAG, "not success:${it.erroMsg}")
                fail.invoke(it.erroMsg)
            }

        }, { code, msg ->
            fail.invoke("code=$code,msg=$msg")
            Log.e(TAG, "fail")
        }, { error ->
            Log.e(TAG, "error=$error")
            fail.invoke(error)
        })
    }

    /**
     * Sends the platform "android", the app's version code as text and the channel value; every
     * failure, whether a missing field or a network error, reaches fail without details.
     */
    fun checkUpdate(success: (force: Boolean, url: String, tips: String?) -> Unit, fail: () -> Unit) {
        doHttp({
            RetrofitUtils.instance.getApi(HomeApi::class.java)
                .queryUpdate(HttpConstant.fetchUpdateAppUrl()
                    , "android", getVersionCode(App.app).toString(), getChannelValue())
        }, {
            var data = it.data
            if (null==data) {
                fail.invoke()
            } else if (TextUtils.isEmpty(data.newVersion)) {
                fail.invoke()
            } else if (TextUtils.isEmpty(data.upgradeAddress)) {
                fail.invoke()
            } else {
                // upgradeAddress was found non-empty above, so the !! holds on this branch.
                success.invoke(data.forceUpgrade, data.upgradeAddress!!, data.remarks)
            }
        }, { _, _ ->
            fail.invoke()
        }, { _ ->
            fail.invoke()
        })
    }

    /**
     * Reads the device id, phone number and SIP id at the time of the call and passes them to
     * LogReport.uploadInner.
     */
    fun uploadLog(){
        LogReport.INSTANCE.uploadInner(App.app, SharedPreferencesHelper.getInstance().fetchDeviceIdStore(), SipUtils.fetchPhoneNum(), SipUtils.fetchSipId(), true,null)
    }
}
