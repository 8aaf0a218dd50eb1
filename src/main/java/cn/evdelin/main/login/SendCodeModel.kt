package cn.evdelin.main.login

import cn.evdelin.main.bean.SendCodeRequest
import cn.evdelin.main.net.c.HttpConstant
import cn.evdelin.main.utils.SipUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The code login: sends a code to the account's bound phone and counts down to the next send. */
class SendCodeModel : LoginModel() {

    companion object {
        /** Seconds between two sends. */
        const val CODE_INTERVAL = 60
        const val CODE_TIME_KEY = "code_login_key"
    }

    private var timer: Job? = null

    /** success gets the phone the code went to. */
    fun sendCode(username: String?, area: String?, success: (String) -> Unit, fail: (String?, String?) -> Unit, logout: () -> Unit) {
        doHttp({
            api(LoginIApi::class.java).sendCode(HttpConstant.fetchSendCodeUrl(), SendCodeRequest(username, area))
        }, {
            SipUtils.saveCodeTime(CODE_TIME_KEY, System.currentTimeMillis())
            success(it.data ?: "")
        }, { code, msg ->
            if (code == HttpConstant.CODE_TOKEN_INVALID) logout() else fail(code, msg)
        }, { error ->
            fail(null, error)
        })
    }

    /** Ticks the seconds left until another code may be sent, then finishes. */
    fun startTimer(tick: (Long) -> Unit, finish: () -> Unit) {
        timer?.cancel()
        val elapsed = (System.currentTimeMillis() - SipUtils.fetchCodeTime(CODE_TIME_KEY)) / 1000
        timer = scope.launch {
            for (left in (CODE_INTERVAL - elapsed).coerceIn(0, CODE_INTERVAL.toLong()) downTo 1) {
                tick(left)
                delay(1000)
            }
            finish()
        }
    }
}
