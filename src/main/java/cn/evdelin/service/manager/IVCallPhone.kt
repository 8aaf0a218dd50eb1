/*
 * Declares the lower-level phone behind the manager. It has one full-form method where the manager
 * offers overloads: register bundles the phone number and timing values, and makeCall takes occId,
 * xContactId and caller together.
 */
package cn.evdelin.service.manager

import android.annotation.SuppressLint

interface IVCallPhone {

    fun init(uploadLogUrl: String?, userAgent: String?)

    fun register(phone: String?, userName: String, password: String, serverUri: String, domain: String?, port: Int, timeOut: Int, firstRetry: Int, regRetry: Int)

    fun debug(enable : Boolean)

    fun unregister()

    fun makeCall(phone: String, occId: String?, xContactId: String?, caller: String?)

    fun acceptCall()

    fun declineCall()

    fun hangUp()

    fun sendDTMF(tapKey: String)

    fun mute()

    fun unMute()

    fun hold()

    fun unHold()

    fun setSpeaker(enable: Boolean)

    fun setCallHold(accountId: String, callID: Int, hold: Boolean)

    fun release()

    fun stop()

    fun writeLog(message: String, isForce: Boolean)

    /**
     * The annotation suppresses the missing-permission lint check on this declaration.
     */
    @SuppressLint("MissingPermission")
    fun getDeviceId(): String

    fun codeCInfo(codeC: String?)

    fun natInfo(tcp: Boolean, ice: Boolean, stun: Boolean, stunIp: String?)

    fun getVersion():String

    fun uploadLog(uploadLogUrl: String?)
}
