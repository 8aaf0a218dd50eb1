/*
 * Asks the backend for a number's call hint through doHttp and sends the result to one of three
 * callbacks. An invalid-token code goes to logout, any other backend code goes to fail, and a
 * request error goes to fail with a null code.
 */
package cn.evdelin.main.call

import cn.evdelin.main.bean.CallNumBean
import cn.evdelin.main.bean.CallNumRequest
import cn.evdelin.main.net.BaseScopeViewModel
import cn.evdelin.main.net.HomeApi
import cn.evdelin.main.net.c.HttpConstant

/** The call-count hint for a number about to be dialled. */
class CallNumModel : BaseScopeViewModel() {

    fun requestNum(num: String, success: (CallNumBean) -> Unit, fail: (String?, String?) -> Unit, logout: () -> Unit) {
        doHttp({
            api(HomeApi::class.java).callHint(HttpConstant.fetchCallHintUrl(), CallNumRequest(num))
        }, {
            // A missing data still reaches success, as a CallNumBean whose hint and showButton are
            // 0.
            success(it.data ?: CallNumBean())
        }, { code, msg ->
            if (code == HttpConstant.CODE_TOKEN_INVALID) logout() else fail(code, msg)
        }, { error ->
            fail(null, error)
        })
    }
}
