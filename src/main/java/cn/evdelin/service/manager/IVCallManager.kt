/*
 * Declares the public calling API: setup, SIP registration, STUN and ICE control, placing and
 * answering calls, in-call controls, listeners, logging and version queries. Several init,
 * register and makeCall overloads take fewer arguments in turn, so an implementation can route the
 * shorter forms into the fuller ones.
 */
package cn.evdelin.service.manager

interface IVCallManager {
    fun init(uploadLogUrl: String?, userAgent: String?)

    fun init(uploadLogUrl: String?)

    fun init()

    /**
     * This is the only overload that exposes the three registration timing values. The other
     * register overloads leave them to the implementation.
     */
    fun register(userName : String, password : String, serverUrl : String, domain : String?, port : Int, regTimeOut: Int, regFirstRetryInterval : Int, regRetryInterval : Int)

    fun register(userName: String, password: String, serverUrl: String, domain: String?, port: Int)

    fun register(
        phone: String,
        userName: String,
        password: String,
        serverUrl: String,
        domain: String?,
        port: Int
    )


    fun unRegister()

    fun startStun(stunService: String)

    fun stopStun()

    fun startIce()

    fun stopIce()

    fun makeCall(phone: String)

    fun makeCallWithOccId(phone: String, occId: String?)

    fun makeCall(phone: String, occId: String?, xContactId: String?)

    fun makeCall(phone: String, caller: String?)

    fun acceptCall()

    fun hangUp()

    fun declineCall()

    fun sendDTMF(tapKey: String)

    fun getNetQuality(): Long

    fun mute()

    fun unMute()

    fun hold()

    fun unHold()

    fun setSpeakModel(enable: Boolean)

    fun release()

    fun writeLog(tag: String,extra:String?)

    fun addPhoneListener(listener: IVCallCallListener)

    fun removePhoneListener(listener: IVCallCallListener)

    fun debug(enable : Boolean)

    fun getDeviceId(): String

    fun codeCInfo(codeC: String?)

    fun natInfo(tcp: Boolean, openIce: Boolean, openStun: Boolean, stunIp: String?)

    fun getVersion():String

    fun uploadLog(uploadLogUrl: String?)
}
