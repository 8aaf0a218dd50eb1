package cn.evdelin.service.manager

/**
 * Call events that VCallManager.addPhoneListener delivers to the app.
 */
interface IVCallCallListener {
    fun onIncomingCall(callerName: String?, callID: Int)

    /** State 5 is connected and 6 disconnected (pjsua2's invite states); status is the SIP code. */
    fun onCallState(callStateCode: Int, callStatusCode: Int)

    fun onRegistration(code: Int)

    fun onMessage(msg: String)

    fun onUploadLogResult(tag: String?, resultCode: Int)
}
