package cn.evdelin.main.login

import cn.evdelin.main.bean.BaseResponse

/** The login by agent number, password and the enterprise's short name. */
class Login1Request(val agentNumber: String, val password: String, val shortName: String)

class Login1Response : BaseResponse<Any>() {
    var success: Boolean? = null
    var erroMsg: String? = null
}
