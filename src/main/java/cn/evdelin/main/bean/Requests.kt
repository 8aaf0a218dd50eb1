package cn.evdelin.main.bean

/* What the app sends to the backend and what it answers. */

/** Every answer: code "0" is success, anything else a failure described by msg. */
open class BaseResponse<T> {
    var code: String? = null
    var msg: String? = null
    var data: T? = null
}

/** The login by password (bizType 1) or by code (bizType 2); the password goes base64-encoded. */
class LoginRequest {
    var username: String? = null
    var area: String? = null
    var password: String? = null
    var phone: String? = null
    var verifyCode: String? = null
    var serialNumber: String? = null
    var bizType = 0
    var osType = 0
    var appType = 0
}

/** A code for the account's bound phone. */
class SendCodeRequest(val username: String?, val area: String?)

/** The call-count hint for a number. */
class CallNumRequest(val num: String)

/** hint 1: show content before calling; showButton 1: the tips offer to call anyway. */
class CallNumBean {
    var hint = 0
    var content: String? = null
    var showButton = 0
}

/** The update check: forceUpgrade asks for the update before anything else. */
class UpdateBean {
    var newVersion: String? = null
    var upgradeAddress: String? = null
    var forceUpgrade = false
    var remarks: String? = null
}

/** What the H5 page asks to call, and what it gets back when the call ends. */
class MakeCallBean {
    var called: String? = null
    var xContactId: String? = null
}
