/*
 * Exposes the calling API through one lazily created singleton that checks input and connectivity,
 * logs, and hands each request to a single VCallPhone. init passes the upload URL and user agent
 * to the phone, registers a BroadcastEventReceiver and adds the phone to it as a listener. release
 * undoes those steps in reverse and then stops the phone, so the two calls form a pair. Most call
 * and registration methods first ask NetUtil whether the device is online, and return silently
 * with only a debug log when it is not. Overloads funnel into one fuller method, filling absent
 * arguments with null or fixed registration values.
 */
package cn.evdelin.service.manager

import android.text.TextUtils
import android.util.Log
import cn.evdelin.service.BroadcastEventReceiver
import cn.evdelin.service.Logger
import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.log.util.NetUtil

/**
 * The private constructor leaves INSTANCE as the only instance. Both fields are lazy, so the phone
 * and the receiver are built on first use, which may be inside init or inside whichever method is
 * called first.
 */
class VCallManager private constructor() : IVCallManager {

    private val mBroadcastEventReceiver: BroadcastEventReceiver by lazy { BroadcastEventReceiver() }
    /**
     * Every method shares this object. init also hands it to the receiver as a listener, and
     * release removes it.
     */
    private val mVCallPhone: VCallPhone by lazy { VCallPhone() }

    override fun init(uploadLogUrl: String?, userAgent: String?) {
        // TextUtils.isEmpty is true for both null and "", so only a non-empty user agent is
        // length-checked. One of 51 characters throws before anything is initialized; one of 50
        // passes.
        if (!TextUtils.isEmpty(userAgent)) {
            if (userAgent!!.length > 50) {
                throw IllegalStateException("init方法传入userAgent长度最大为50字符!")
            }
        }
        mVCallPhone.init(uploadLogUrl, userAgent)
        // This comes after mVCallPhone.init because writeLog routes through the same phone object.
        writeLog(
            TAG,
            "init()_上传log的地址uploadLogUrl=$uploadLogUrl,userAgent$userAgent"
        )
        // The receiver is registered last, after the phone is initialized, and release unregisters
        // it.
        mBroadcastEventReceiver.register()
        mBroadcastEventReceiver.addListener(mVCallPhone)
    }

    override fun init(uploadLogUrl: String?) {
        init(uploadLogUrl, null)
    }

    override fun init() {
        init(null)
    }

    override fun register(
        userName: String,
        password: String,
        serverUrl: String,
        domain: String?,
        port: Int,
        regTimeOut: Int,
        regFirstRetryInterval: Int,
        regRetryInterval: Int
    ) {
        Logger.debug(
            TAG,
            "registerPhone(),userName = $userName, password = ***, serverUrl = $serverUrl, domain = $domain, port = $port, regTimeOut = $regTimeOut, regFirstRetryInterval = $regFirstRetryInterval, regRetryInterval = $regRetryInterval"
        )

        // When offline, the request is dropped. The caller gets no exception or return value from
        // this method, only a debug log.
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "registerPhone() 没有网络连接")
            return
        }

        // A null first argument marks this path as having no phone number. The phone-number
        // overload passes its number in the same slot.
        mVCallPhone.register(
            null,
            userName,
            password,
            serverUrl,
            domain,
            port,
            regTimeOut,
            regFirstRetryInterval,
            regRetryInterval
        )
    }

    override fun register(userName: String, password: String, serverUrl: String, domain: String?, port: Int) {
        // Fills the three timing values with 120, 0 and 5, the same numbers the phone-number
        // overload passes to mVCallPhone.register.
        register(userName, password, serverUrl, domain, port, 120, 0, 5)
    }

    override fun register(
        phone: String,
        userName: String,
        password: String,
        serverUrl: String,
        domain: String?,
        port: Int
    ) {
        Logger.debug(
            TAG,
            "registerPhone(),userName = $userName, password = ***, serverUrl = $serverUrl, domain = $domain, port = $port, phone = $phone"
        )

        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "registerPhone() 没有网络连接")
            return
        }
        mVCallPhone.register(phone, userName, password, serverUrl, domain, port, 120, 0, 5)
    }

    override fun unRegister() {
        // When offline, the phone is never told to unregister.
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "unRegister() 没有网络连接")
            return
        }

        Log.d(TAG, "unregister()")
        mVCallPhone.unregister()
    }

    override fun startStun(stunService: String) {
        mVCallPhone.startStun(stunService)
    }

    override fun stopStun() {
        mVCallPhone.stopStun()
    }

    override fun startIce() {
        // Like VCallPhone.updateIce: ICE needs the stored ICE STUN server.
        val stunService = SharedPreferencesHelper.getInstance().getICEStunService()
        if (stunService.isNullOrEmpty()) {
            Logger.debug(TAG, "startIce() ICE的Stun服务器为空,不处理")
            return
        }
        mVCallPhone.startIce(stunService)
    }

    override fun stopIce() {
        mVCallPhone.stopIce()
    }

    /**
     * This method is not declared in IVCallManager, so it can be reached only through the concrete
     * type, for example VCallManager.INSTANCE.
     */
    fun reconnect() {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "reconnect() 没有网络连接")
            return
        }
        Logger.debug(TAG, "reconnect: ")
        mVCallPhone.reconnect()
    }


    /**
     * makeCall(phone) passes a null occId to makeCallWithOccId, which passes a null xContactId to
     * the three-argument makeCall, so each of these paths ends in one mVCallPhone.makeCall.
     */
    override fun makeCall(phone: String) {
        makeCallWithOccId(phone, null)
    }

    override fun makeCallWithOccId(phone: String, occId: String?) {
        makeCall(phone, occId, null)
    }

    override fun makeCall(phone: String, occId: String?, xContactId: String?) {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "makeCall() 没有网络连接")
            return
        }
        // A null or empty occId skips the check. A non-empty one longer than 50 characters cancels
        // the call, leaving only a log entry.
        if (!TextUtils.isEmpty(occId)) {
            if (occId!!.length > 50) {
                Logger.debug(TAG, "makeCall方法传入occId长度最大为32个字符!")
                return
            }
        }
        Logger.debug(TAG, "makeCall_phone = $phone,occId=$occId,xContactId=$xContactId")

        // caller is always null on this path, so occId or xContactId and caller are never sent
        // together through this class.
        mVCallPhone.makeCall(phone, occId, xContactId, null)
    }


    override fun makeCall(phone: String, caller: String?) {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "makeCall() 没有网络连接")
            return
        }

        // A null or empty caller passes unchecked. A 21-character caller cancels the call with
        // only a log entry, while one of 20 characters goes through.
        if (!TextUtils.isEmpty(caller)) {
            if (caller!!.length > 20) {
                Logger.debug(TAG, "makeCall() caller长度超过20")
                return
            }
        }
        Logger.debug(TAG, "makeCall_phone = $phone,caller=$caller")

        // occId and xContactId are always null here.
        mVCallPhone.makeCall(phone, null, null, caller)
    }

    /**
     * acceptCall and declineCall forward without the connectivity check that hangUp and the other
     * call controls make.
     */
    override fun acceptCall() {
        Logger.debug(TAG, "acceptCall")
        mVCallPhone.acceptCall()
    }

    override fun hangUp() {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "hangUp() 没有网络连接")
            return
        }
        Logger.debug(TAG, "hangUp()")
        mVCallPhone.hangUp()
    }

    override fun declineCall() {
        Logger.debug(TAG, "declineCall")
        mVCallPhone.declineCall()
    }

    override fun sendDTMF(tapKey: String) {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "sendDTMF() 没有网络连接")
            return
        }
        Logger.debug(TAG, "sendDTMF,tapKey=$tapKey")

        mVCallPhone.sendDTMF(tapKey)
    }

    /**
     * Reads a value stored in shared preferences instead of measuring the network now, and it
     * works offline.
     */
    override fun getNetQuality(): Long {
        return SharedPreferencesHelper.getInstance().fetchNetCostTime()
    }


    /**
     * mute, unMute, hold and unHold each return without effect when offline.
     */
    override fun mute() {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "mute() 没有网络连接")
            return
        }

        Logger.debug(TAG, "mute")
        mVCallPhone.mute()
    }

    override fun unMute() {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "unMute() 没有网络连接")
            return
        }
        Logger.debug(TAG, "unMute")
        mVCallPhone.unMute()
    }

    override fun hold() {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "hold() 没有网络连接")
            return
        }
        Logger.debug(TAG, "hold")
        mVCallPhone.hold()
    }

    override fun unHold() {
        if (!NetUtil.isConnected(SipContext.context)) {
            Logger.debug(TAG, "unHold() 没有网络连接")
            return
        }
        Logger.debug(TAG, "unHold()")
        mVCallPhone.unHold()
    }

    /**
     * Forwards straight to setSpeaker with no connectivity check.
     */
    override fun setSpeakModel(enable: Boolean) {
        Logger.debug(TAG, "setSpeakModel,enable=$enable")

        mVCallPhone.setSpeaker(enable)
    }

    /**
     * Reverses init: the phone stops listening to the receiver, the receiver is unregistered, and
     * then the phone is stopped. Listeners added through addPhoneListener are not removed here.
     */
    override fun release() {
        Log.d(TAG, "releaseSip: ")
        mBroadcastEventReceiver.removePhoneListener(mVCallPhone)
        mBroadcastEventReceiver.unregister()
        mVCallPhone.stop()
    }

    override fun writeLog(tag: String, extra: String?) {
        // Example: tag "A" with a null extra gives "A_". Passed with isForce set to false.
        val infoSnapshot = "${tag}_${extra ?: ""}"
        mVCallPhone.writeLog(infoSnapshot, false)
    }

    override fun addPhoneListener(listener: IVCallCallListener) {
        Logger.debug(TAG, "addPhoneListener called")
        // Listeners go to the same broadcast receiver that the phone itself joins in init.
        mBroadcastEventReceiver.addListener(listener)
    }

    override fun removePhoneListener(listener: IVCallCallListener) {
        Log.d(TAG, "removePhoneListener: called")
        mBroadcastEventReceiver.removePhoneListener(listener)
    }

    override fun debug(enable: Boolean) {
        // Passed straight to the phone, without a log line or a connectivity check.
        mVCallPhone.debug(enable)
    }

    override fun getDeviceId(): String {
        return mVCallPhone.getDeviceId()
    }

    override fun codeCInfo(codeC: String?) {
        Logger.debug(TAG, "codeCInfo() called with: codeC = $codeC")
        mVCallPhone.codeCInfo(codeC)
    }

    override fun natInfo(tcp: Boolean, openIce: Boolean, openStun: Boolean, stunIp: String?) {
        Logger.debug(
            TAG,
            "natInfo() called with: tcp = $tcp,openIce = $openIce, openStun = $openStun, stunIp = $stunIp"
        )
        mVCallPhone.natInfo(tcp, openIce, openStun, stunIp)
    }

    override fun getVersion(): String {
        return mVCallPhone.getVersion()
    }

    override fun uploadLog(uploadLogUrl: String?) {
        mVCallPhone.uploadLog(uploadLogUrl)
    }

    companion object {
        private const val TAG = "VCallManager"

        /**
         * The SYNCHRONIZED lazy makes threads that first access INSTANCE at the same time share
         * one VCallManager.
         */
        val INSTANCE: VCallManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VCallManager() }
    }
}
