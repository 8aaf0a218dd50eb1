/*
 * Wraps SipServiceCommand as the phone API: register stores the credentials and a SipAccountData,
 * and the call actions (dial, hang up, hold, mute, DTMF, accept, decline) send commands keyed by a
 * "sip:user@server" account id built from them. Callbacks such as onRegistration, onIncomingCall
 * and onInnerCallState update mRegister, mCallId and mIncomingCallId, which later commands read,
 * so register must come before any call action. NAT flags (TCP, ICE, STUN) and codec order are
 * read from SharedPreferencesHelper and pushed into the account. Logger messages are written to a
 * file and, when enabled, split into chunks of at most SipC.LOG_MAX_LENGTH characters and stored
 * in AppLogDB on the "log_handle" thread. While registered and online, the stored rows are joined
 * into batches and sent as SIP instant messages.
 */
package cn.evdelin.service.manager

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log

import app.vcall.dispatch.DispatchRunnable
import cn.evdelin.service.CodecPriority
import cn.evdelin.service.Logger
import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.SipAccountData
import cn.evdelin.service.SipServiceCommand
import cn.evdelin.service.log.LogReport
import cn.evdelin.service.log.save.imp.CrashWriter
import cn.evdelin.service.log.save.imp.LogWriter
import cn.evdelin.service.log.upload.http.HttpReporter
import cn.evdelin.service.log.upload.retrofit.HttpConstant
import cn.evdelin.service.log.util.AppUtils2
import cn.evdelin.service.log.util.LogDebugUtil
import cn.evdelin.service.log.util.MediaTools2
import cn.evdelin.service.log.util.NetUtil
import cn.evdelin.service.manager.bean.LogBean

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException
import java.util.Calendar

class VCallPhone : IVCallPhone,IVCallPhoneListener{
    /**
     * Registered in init and unregistered in release. Being lazy, it yields the same instance to
     * both calls.
     */
    private val receiver: NetStateChangeReceiver by lazy { NetStateChangeReceiver() }

    init {
        // Routes each Logger message. With onlyUploadFromUrl set it only reaches the local file
        // log. Otherwise it goes to writeLog, which also writes the file and may store or send the
        // message.
        Logger.SingletonHolder.instance.mDelegate.setListener { message, force, onlyUploadFromUrl ->
            Log.d(TAG, "init() called with: message = $message, force = $force,onlyUploadFromUrl=$onlyUploadFromUrl")
            if (onlyUploadFromUrl) {
                sendFileLog(message)
            } else {
                writeLog(message, force)
            }
        }
    }

    /**
     * Started in init and stopped in stop. Every SIP action in this class goes through this one
     * instance.
     */
    private val mCommand: SipServiceCommand by lazy { SipServiceCommand() }

    private var mUserName:String? = null //用户名

    private var mPassword:String? = null //密码

    private var mPhone:String? = null //电话号码

    private var mServerUrl:String? = null //sip服务地址

    /**
     * Digits that handleDtmfToDial split off the dialled number in makeCall. They are sent through
     * sendDTMF once onInnerCallState reports state 5, and cleared on state 6.
     */
    private var mDtmfToDail:String? = null

    /**
     * Set only in onRegistration. It gates log uploads and reconnect, and it decides whether
     * handleStunOrIce refreshes the registration or registers again.
     */
    private var mRegister:Boolean = false //是否注册成功

    /**
     * Set by onInnerCallState on state 5 and reset to -1 on any other state. hold, unHold, mute,
     * unMute and sendDTMF pass it unchanged, so they pass -1 while no call is connected.
     */
    private var mCallId:Int = -1 //当前callID(后台产生)

    /**
     * Assigned only in onIncomingCall. acceptCall and declineCall do nothing while it is negative.
     */
    private var mIncomingCallId:Int = -1 //当前接电话的CallID(后台产生)

    private var mPort:Int = -1 //sip服务端口

    /**
     * Built by register and reused by handleStunOrIce when the NAT settings change.
     */
    private var mSipAccountData:SipAccountData? = null //注册账号信息

    private var mCall:Call? = null

    private val mAudioManager: AudioManagers by lazy { AudioManagers.getInstance() }

    /**
     * Every account handed to setAccount, kept so that stop can remove each one by its idUri. The
     * contains check keeps a second register with an equal SipAccountData from adding a duplicate.
     */
    private val regAccountList: ArrayList<SipAccountData> by lazy { ArrayList<SipAccountData>() }

    //iceStun模块
    private var mTcp:Boolean = false //是否开启tcp模式

    private var mICE:Boolean = false //是否开启ICE模式

    private var mStun:Boolean = false //是否开启Stun模式

    /**
     * Text of the batch that uploadLog is building, with four dollar signs before each row, the
     * first row included. It is cleared together with uploadIdList before a batch starts and after
     * each sendIM.
     */
    private val logBuilder by lazy {
        StringBuilder()
    }

    //日志上传模块
    private val client: OkHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * Id of the last stored row read into the batch. uploadLog queries relative to it to walk the
     * rows in order.
     */
    private var mCurrentId:Long = 0L

    /**
     * Ids of the rows whose text is in logBuilder. sendIM deletes exactly these rows from
     * AppLogDB, so a row read but not appended stays stored for a later batch.
     */
    private val uploadIdList by lazy {
        ArrayList<Long>()
    }

    /**
     * sendIM refuses to send unless this passes. Before register runs, mPort is -1, so the check
     * fails until an account is set.
     */
    private fun checkLogParams():Boolean{
        if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mServerUrl)
            || mPort<0){
            Log.d(TAG,"checkLogParams,传入的参数非法")
            return false
        }
        return true
    }

    /**
     * Sums the stored lengths and starts a batch only once the total reaches SipC.LOG_MAX_LENGTH.
     * For example, with a limit of 1000 and rows of 300 and 500, the total is 800 and nothing is
     * sent.
     */
    private fun checkLogUpload() {
        val log = AppLogDB.getInstance().logDao().queryAllLength()
        var length = 0L
        log?.forEach {
            length += it
        }
        if (length < SipC.LOG_MAX_LENGTH){
            Log.d(TAG,"checkLogUpload,查询到日志总长度为${length}没有超过${SipC.LOG_MAX_LENGTH},不执行上传")
            return
        }
        val list = AppLogDB.getInstance().logDao().queryLogFirst4Id()
        if (list.isNullOrEmpty()){
            Log.d(TAG,"onLogEvent,查询到日志为空,不执行上传操作")
            return
        }
        Log.d(TAG,"checkLogUpload,查询到日志总长度=${length}")
        // The first row's id seeds the walk. Batch state is then emptied, so ids from an earlier
        // walk are not deleted with this batch.
        mCurrentId = list.first().id
        uploadIdList?.clear()
        logBuilder?.clear()
        Log.d(TAG,"checkLogUpload: uploadIdList.clear")
        uploadLog(true)
    }

    /**
     * Same walk as checkLogUpload, but any positive total starts it. uploadLeftLog schedules it
     * after registration so that leftover rows are flushed even below the size limit.
     */
    private fun checkLogUploadTimer() {
        val log = AppLogDB.getInstance().logDao().queryAllLength()
        var length = 0L
        log?.forEach {
            length += it
        }
        if (length <= 0L){
            Log.d(TAG,"checkLogUploadTimer,查询到日志总长度为0,不执行上传")
            return
        }
        Log.d(TAG,"checkLogUploadTimer,查询到日志总长度为${length},执行上传")
        val list = AppLogDB.getInstance().logDao().queryLogFirst4Id()
        if (list.isNullOrEmpty()){
            Log.d(TAG,"checkLogUploadTimer,查询到日志为空,不执行上传操作")
            return
        }
        Log.d(TAG,"checkLogUploadTimer,查询到日志总长度=${length}")
        mCurrentId = list.first().id
        uploadIdList?.clear()
        logBuilder?.clear()
        Log.d(TAG,"checkLogUploadTimer: uploadIdList.clear")
        uploadLog(true)
    }

    /**
     * Runtime permissions do not exist below API 23 (M), so older devices count as granted.
     * Otherwise it asks the package manager whether this package holds RECORD_AUDIO.
     */
    private fun checkPermission(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            SipContext.context.packageManager.checkPermission(
                Manifest.permission.RECORD_AUDIO,
                SipContext.context.packageName
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Returns null when the user name or server is empty, and callers stop on an empty result. The
     * port is not part of the id. For example, user "1001" and server "srv" give "sip:1001@srv".
     */
    private fun fetchAccountId(action:String): String? {
        if (TextUtils.isEmpty(mUserName)){
            Logger.debug(TAG, "$action: mUserName为空")
            return null
        }
        if (TextUtils.isEmpty(mServerUrl)){
            Logger.debug(TAG,"$action:mServerUrl为空")
            return null
        }
        return """sip:$mUserName@$mServerUrl"""
    }

    /**
     * Same format without the emptiness checks. Its only caller, sendIM, has already run
     * checkLogParams.
     */
    private fun fetchMeAccountId(): String? {
        return "sip:$mUserName@$mServerUrl"
    }

    /**
     * While registered, the current flags are copied into the stored account and the registration
     * is refreshed. Otherwise register is called again with the stored fields. That path reruns
     * registerPre, which reads TCP, ICE and STUN back from SharedPreferencesHelper. For this
     * reason the start and stop methods write the preferences before calling here.
     */
    private fun handleStunOrIce(){
        if (mSipAccountData==null){
            Logger.debug(TAG,"handleStunOrIce: 还没注册,不处理")
            return
        }
        if (mRegister){
            mSipAccountData?.apply {
                setIce(mICE)
                setStun(mStun)
                setTcpTransport(mTcp)
                mCommand.refreshRegistration(this)
            }
            Logger.debug(TAG,"handleStunOrIce: 已经注册成功过了,修改注册")
        }else {
            mSipAccountData?.apply {
                // The port is stored as a Long in the account, so it is narrowed back to Int for
                // register.
                register(
                    mPhone,
                    username,
                    password,
                    host,
                    realm,
                    port.toInt(),
                    regExpirationTimeout,
                    regFirstRetryInterval,
                    regRetryInterval
                )
            }
            Logger.debug(TAG, "handleStunOrIce: 当前是注册失败状态,重新注册")
        }
    }

    private fun initHttpReporter() {
        val logReporter = HttpReporter(SipContext.context)
        LogReport.INSTANCE.setUploadType(logReporter)
    }

    private fun initLog() {
        Log.d(TAG,"initLog1: ")
        // The cache size is 1024 * 1024 * 30 = 31,457,280 bytes. After init(), initHttpReporter
        // sets another HttpReporter as the upload type.
        LogReport.INSTANCE.setCacheSize(1024 * 1024 * 30L).setLogSaver(CrashWriter(SipContext.context))
            .setUploadType(HttpReporter(SipContext.context))
            .init()
        initHttpReporter()
        Log.d(TAG,"initLog2: ")
    }

    private fun initUploadLog(log: String?) {
        initLog()
        LogReport.INSTANCE.setLogUrl(log)
    }

    override fun init(url:String?,extra:String?){
        // Order: network receiver, log reporting with the given url, the command service, then an
        // asynchronous request to the IP url.
        NetStateChangeReceiver.registerReceiver(receiver,SipContext.context)
        initUploadLog(url)
        mCommand?.start()
        requestIP()
    }

    override fun makeCall(
        phone: String,
        callerName: String?,
        xContactId: String?,
        caller: String?
    ) {
        Logger.debug(
            TAG,
            "makeCall() called with: phone = $phone, occId = $callerName, xContactId = $xContactId,caller=$caller"
        )
        // Nothing is dialled until register has stored a user name and server.
        val accountId = fetchAccountId("makeCall")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"makeCall: accountId为空")
            return
        }
        // The dialled string is split in two: the number to call, and digits kept in mDtmfToDail
        // for onInnerCallState to send once the call connects.
        val resultBean = AppUtils2.handleDtmfToDial(phone)
        val phoneF = resultBean.called
        mDtmfToDail = resultBean.dtmfToDail
        Logger.debug(TAG,"makeCall,handleDtmfToDial,phoneF=$phoneF,mDtmfToDail=$mDtmfToDail")
        // Unlike the account id, the target carries the port. For example, "800", server "srv" and
        // port 5060 give "sip:800@srv:5060".
        val sipUrl = """sip:$phoneF@$mServerUrl:$mPort"""
        // Without RECORD_AUDIO the call is refused with an IllegalStateException rather than a
        // silent return. mDtmfToDail has already been replaced at this point.
        if (!checkPermission()){
            Logger.debug(TAG,"makeCall 没有授权录音权限,请先申请android.permission.RECORD_AUDIO权限")
            throw IllegalStateException("没有授权录音权限,请先申请android.permission.RECORD_AUDIO权限")
        }
        Logger.debug(TAG,"makeCall() called with: phoneF = $phoneF, occId = $callerName, accountId = $accountId,sipUrl=$sipUrl,xContactId=$xContactId")
        // onCallState subtracts this from the current time to get the delay it saves as the
        // network cost time.
        mCallStartTime = Calendar.getInstance().timeInMillis
        mCommand.makeCall(accountId,sipUrl,callerName,xContactId,caller)
    }

    override fun hangUp(){
        val accountId = fetchAccountId("hangUp")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"hangUp: accountId为空")
            return
        }
        // Hangs up every active call on the account, not only mCallId.
        mCommand.hangUpActiveCalls(accountId)
    }

    override fun hold(){
        val accountId = fetchAccountId("hold")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"hold: accountId为空")
            return
        }
        mCommand.setCallHold(accountId,mCallId,true)
    }

    override fun unHold(){
        val accountId = fetchAccountId("unHold")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"unHold: accountId为空")
            return
        }
        mCommand.setCallHold(accountId,mCallId,false)
    }

    override fun mute(){
        val accountId = fetchAccountId("mute")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"mute: accountId为空")
            return
        }
        Logger.debug(TAG,"mute: accountId为空")
        // Uses mCallId, so it only affects a call that onInnerCallState has seen reach state 5.
        mCommand.setCallMute(accountId,mCallId,true)
    }

    override fun unMute(){
        val accountId = fetchAccountId("unMute")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"unMute: accountId为空")
            return
        }
        mCommand.setCallMute(accountId,mCallId,false)
    }

    override fun acceptCall(){
        val accountId = fetchAccountId("acceptCall")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"acceptCall: accountId为空")
            return
        }
        if (mIncomingCallId<0){
            Logger.debug(TAG,"acceptCall: 来电id mIncomingCallId为$mIncomingCallId")
            return
        }
        // Answers the most recent id reported by onIncomingCall.
        mCommand.acceptIncomingCall(accountId,mIncomingCallId)
    }

    override fun declineCall(){
        val accountId = fetchAccountId("declineCall")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"declineCall: accountId为空")
            return
        }
        if (mIncomingCallId<0){
            Logger.debug(TAG,"declineCall: 来电id mIncomingCallId为$mIncomingCallId")
            return
        }
        mCommand.declineIncomingCall(accountId,mIncomingCallId)
    }

    /**
     * Called both by users and by onInnerCallState to send the digits held in mDtmfToDail.
     */
    override fun sendDTMF(tapKey:String){
        if (TextUtils.isEmpty(tapKey)){
            Logger.debug(TAG,"sendDTMF() called tapKey为空")
            return
        }
        val accountId = fetchAccountId("sendDTMF")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"sendDTMF: accountId为空")
            return
        }
        mCommand.sendDTMF(accountId,mCallId,tapKey)
    }

    override fun unregister() {
        val accountId = fetchAccountId("unregister")
        if (TextUtils.isEmpty(accountId)){
            Logger.debug(TAG,"unregister: accountId为空")
            return
        }
        mCommand.removeAccount(accountId)
    }


    /**
     * Acts on the AudioManagers singleton directly and needs no account.
     */
    override fun setSpeaker(open: Boolean) {
        mAudioManager.setSpeakerMode(open)
    }

    override fun register(
        phoneNum: String?,
        userName: String,
        password: String,
        serverUrl: String,
        domain: String?,
        port: Int,
        regExpirationTimeout: Int,
        regFirstRetryInterval: Int,
        regRetryInterval: Int
    ) {
        // Invalid input returns before any field changes, so an earlier account stays in use.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(serverUrl)
            || port<=0){
            Logger.debug(TAG,"registerPhone,传入的参数非法")
            return
        }
        // Runs first so that mICE, mStun and mTcp, and the STUN server in mCommand, are set before
        // they are copied into the new account below.
        registerPre()
        mPhone = phoneNum
        mUserName = userName
        mPassword = password
        mServerUrl = serverUrl
        mPort = port
        mSipAccountData = SipAccountData()
        mSipAccountData?.host = serverUrl
        // An empty domain falls back to the server, so realm and host are equal in that case.
        mSipAccountData?.realm = if (!TextUtils.isEmpty(domain)) domain else serverUrl
        mSipAccountData?.username = userName
        mSipAccountData?.password = password
        mSipAccountData?.port = port.toLong()
        mSipAccountData?.regExpirationTimeout = regExpirationTimeout
        mSipAccountData?.regFirstRetryInterval =  regFirstRetryInterval
        mSipAccountData?.regRetryInterval = regRetryInterval
        mSipAccountData?.setIce(mICE)
        mSipAccountData?.setStun(mStun)
        mSipAccountData?.setTcpTransport(mTcp)
        mCommand.setAccount(mSipAccountData)
        if (!regAccountList.contains(mSipAccountData)) {
            regAccountList.add(mSipAccountData!!)

        }
    }

    private fun registerPre() {
        // Each flag is reread from preferences on every register, which replaces any value held
        // only in memory.
        mTcp = SharedPreferencesHelper.getInstance().userTcp
        val iceStunService = SharedPreferencesHelper.getInstance().getICEStunService()
        val stunService = SharedPreferencesHelper.getInstance().stunService
        // stun服务器优先,为空时使用ICE的stun服务器
        val stunIp = if (!TextUtils.isEmpty(stunService)) stunService else iceStunService
        mICE = SharedPreferencesHelper.getInstance().iceEnable
        mStun = SharedPreferencesHelper.getInstance().stunEnable
        Logger.debug(TAG,"registerPre1(),mICE=$mICE,mStun=$mStun,iceStunService=$iceStunService,stunService=$stunService,stunIp=$stunIp")
        // ICE with a usable server forces STUN on, and this is persisted. For example, iceEnable
        // true, stunEnable false, stunService empty and ICE server "x" give stunIp "x", mStun true
        // and setStunService("x").
        if (mICE && !TextUtils.isEmpty(stunIp)) {
            SharedPreferencesHelper.getInstance().stunEnable = true
            mStun = true
        }
        Logger.debug(TAG,"registerPre2(),mICE=$mICE,mStun=$mStun,iceStunService=$iceStunService,stunService=$stunService,stunIp=$stunIp")
        if (mStun) {
            Logger.debug(TAG,"registerPre(),开启stun服务器,stunIp=$stunIp")
            mCommand.setStunService(stunIp)
        } else {
            Logger.debug(TAG,"registerPre(),不开启stun服务器")
        }
    }

    private fun isOpenLog(): Boolean {
        return SharedPreferencesHelper.getInstance()!!.sendLog
    }

    /**
     * 发送im日志方法
     * @param isForce 是否强制发送,发送错误日志时,才会用到这个字段
     * @param message 待发送日志
     */
    override fun writeLog(message: String, isForce: Boolean){
        // Runs before the empty check and before the sendLog switch, so every message reaches the
        // file log, even when storing is off.
        sendFileLog(message)
        if (TextUtils.isEmpty(message)){
            Log.d(TAG,"saveDB() 发送日志为空")
            return
        }
        // Stored logs carry a ServiceUtils prefix built from user, server and phone.
        val libData = ServiceUtils.fetchLogUploadPre(mUserName, mServerUrl, mPhone)
        val allData = libData + message
        // A normal message is dropped here when the sendLog preference is off. A forced one passes
        // regardless.
        if (!isForce){
            if (!isOpenLog()){
                return
            }
        }else{
            Log.d(TAG,"saveDB() 错误日志,强制发送")
        }
        // A forced message is sent at once only while registered and online. It is sent without
        // the ServiceUtils prefix and is never stored. Otherwise it goes to the database like a
        // normal log. It is sent on "log_handle", where the stored logs' batches are built, as
        // both share the batch state.
        if (isForce){
            if (mRegister && ServiceUtils.isConnected()){
                Log.d(TAG,"sendLog: 强制发送,满足发送条件,立即发送")
                initWorkerThread()
                mHandler?.post { sendReal(message) }
                return
            }else{
                Log.d(TAG,"saveDB() 错误日志,强制发送,但是不满足发送条件,当成普通日志处理")
            }
        }else{
            Log.d(TAG,"sendLog: 不是强制发送")
        }
        // The head holds exactly LOG_MAX_LENGTH characters. The tail goes back through writeLog,
        // which writes it to the file log again and prepends the prefix again. So a message twice
        // the limit is stored in two or more rows.
        if (allData.length > SipC.LOG_MAX_LENGTH){ //超过最大长度,分段保存
            val head = allData.substring(0, SipC.LOG_MAX_LENGTH)
            val tail = allData.substring(SipC.LOG_MAX_LENGTH)
            saveDBReal(head)
            writeLog(tail,isForce)
        }else{ //未超过最大长度,直接保存
            saveDBReal(allData)
        }
    }

    private fun saveDBReal(log: String) {
        // Inserts run on "log_handle", and its looper runs posts one at a time in order, so they
        // never overlap with a batch walk or a forced send.
        initWorkerThread()
        mHandler?.post(DispatchRunnable(log, this))
    }

    private fun sendFileLog(msg: String) {
        // The value is the delay onCallState last saved for a call. It is appended to each file
        // line with the stored phone IP and the server.
        val netCostTime = SharedPreferencesHelper.getInstance().fetchNetCostTime()
        LogWriter.writeLog(TAG, "${msg}-ip=${SharedPreferencesHelper.getInstance().fetchPhoneIp()}-sip=$mServerUrl-netQua=$netCostTime")
    }

    private fun sendIM(msg: String){
        if (TextUtils.isEmpty(msg)){
            Log.d(TAG,"sendIM: msg=empty")
            return
        }
        Log.d(TAG,"sendIM: 开始上传")
        // Checked before any row is deleted, so a failed check leaves the stored rows and the
        // batch ids in place.
        if (!checkLogParams()){
            Log.d(TAG,"sendIM: 初始化参数错误,无法发送日志")
            return
        }
        val accountId = fetchMeAccountId()
        Log.d(TAG,"sendIM: uploadIdList.size=${uploadIdList.size}")
        // Rows are deleted before the message is handed to mCommand, and the batch state is
        // cleared. msg was built beforehand, so clearing logBuilder does not change it.
        for (logId in uploadIdList) {
            Log.d(TAG,"sendIM: 上传中logId=$logId")
            AppLogDB.getInstance().logDao().deleteLog(logId)
        }
        Log.d(TAG,"sendIM: uploadIdList清理")
        uploadIdList.clear()
        logBuilder.clear()
        Log.d(TAG,"sendIM: 上传完成")
        mCommand.sendIM(accountId,mServerUrl,msg)
        Log.d(TAG,"sendIM: 本次发送的日志长度为="+msg.length)
        Log.d(TAG,"sendIM: 本次发送的日志为msg="+msg)
        Log.d(TAG,"sendIM: 真正地完成")
    }

    /**
     * 递归方式发送日志
     */
    private fun sendReal(msg:String){
        // Sends one message per LOG_MAX_LENGTH slice, in order. For example, a text 2.5 times the
        // limit gives three sendIM calls: limit, limit, then half.
        val length = msg.length
        if (length > SipC.LOG_MAX_LENGTH){
            val head = msg.substring(0, SipC.LOG_MAX_LENGTH)
            val end = msg.substring(SipC.LOG_MAX_LENGTH)
            sendIM(head)
            sendReal(end)
        }else{
            sendIM(msg)
        }
    }

    /**
     * 从数据库逐条取出日志拼接,达到最大长度时发送
     * @param isFirst 是否是第一条,第一条时包含mCurrentId本身
     */
    private fun uploadLog(isFirst: Boolean) {
        Log.d(TAG,"uploadLog: 上传日志")
        // Reads one row per call and recurses. It stops when a batch is sent or the rows run out.
        val list = if (isFirst) {
            AppLogDB.getInstance().logDao().queryLogFirst(mCurrentId - 1L)
        } else {
            AppLogDB.getInstance().logDao().queryLogFirst(mCurrentId)
        }
        // No row left: the partial batch is sent. An empty builder is ignored by sendIM.
        if (list.isNullOrEmpty()){
            Log.d(TAG,"onLogEvent,没有更多日志了!")
            sendIM(logBuilder.toString())
            return
        }
        val logBean = list.first()
        val log = logBean.log ?: ""
        mCurrentId = logBean.id
        // Adding this row would pass the limit, so only the earlier rows are sent. This row is not
        // added to uploadIdList, so it stays stored. For example, with a limit of 1000 and rows of
        // 400, 500 and 300: the builder reaches 404, then 908, and 300 + 908 > 1000 sends 908
        // characters.
        if (log.length + logBuilder.length > SipC.LOG_MAX_LENGTH){
            val msg = logBuilder.toString()
            Log.d(TAG,"uploadLog: 添加这个新日志就会超标,上传之前的,日志=$msg")
            sendIM(msg)
        }else if (log.length + logBuilder.length == SipC.LOG_MAX_LENGTH){
            uploadIdList.add(mCurrentId)
            Log.d(TAG,"uploadLog: uploadIdList.add=size=${uploadIdList.size}")
            logBuilder.append("\$\$\$\$").append(log)
            sendIM(logBuilder.toString())
        }else{
            uploadIdList.add(mCurrentId)
            Log.d(TAG,"uploadLog: uploadIdList.add=size=${uploadIdList.size}")
            logBuilder.append("\$\$\$\$").append(log)
            uploadLog(false)
        }
    }

    override fun getVersion() = SipC.sdkVersion()

    /**
     * Only records the id. Answering waits for acceptCall.
     */
    override fun onIncomingCall(callerName: String?, callID: Int) {
        Log.d(TAG,"onIncomingCall() called with: displayName = $callerName, callID = $callID")
        mIncomingCallId = callID
    }

    override fun onCallState(
        callStateCode: Int,
        callStatusCode: Int
    ) {
        Logger.debug(TAG,"onCallState() called with, callStateCode = $callStateCode, callStatusCode = $callStatusCode")
        // Only this pair of codes stores the time since the last makeCall as the network cost
        // time.
        if (callStateCode == 1 && callStatusCode == 0){
            val differ = Calendar.getInstance().timeInMillis - mCallStartTime
            Logger.debug(TAG,"onCallState: 网络质量differ=$differ")
            SharedPreferencesHelper.getInstance().setNetCostTime(differ)
        }
        // 6: 通话断开
        if (callStateCode == 6){
            Logger.debug(TAG,"onCallState: 收到断开状态后,修改音频编码到默认接听状态")
            // After state 6 the codec list from MediaTools2 is applied again, replacing any order
            // set by updateCodecPriorities.
            val list = MediaTools2.fetchAllCodecPriority()
            mCommand?.setCodecPriorities(list)
        }
    }

    override fun onRegistration(code: Int) {
        Logger.debug(TAG,"onRegistration() code = $code")
        // Only code 200 counts as registered. Any other code clears the flag, which stops log
        // uploads and makes handleStunOrIce register afresh.
        mRegister = code == 200
        uploadLeftLog()
    }

    override fun onMessage(msg: String) {
        Logger.debug(TAG,"onMessage() called with: msg = $msg")
    }


    override fun codeCInfo(codeC: String?) {
        if (TextUtils.isEmpty(codeC)) {
            Logger.debug(TAG,"codeCInfo() called with: codeC为空")
            return
        }
        // Only stored here. The order takes effect when onServiceUpdateCodec calls
        // updateCodecPriorities.
        SharedPreferencesHelper.getInstance().updateCodeC = codeC
    }

    //日志等级
    override fun debug(debug: Boolean) {
        LogDebugUtil.isDebug = debug
    }

    //nat配置
    override fun natInfo(tcp: Boolean, ice: Boolean, stun: Boolean, stunService: String?) {
        // Only preferences change. The same server is saved as both the STUN and the ICE STUN
        // server, and it is used at the next register, updateStun or updateIce.
        Logger.debug(TAG,"natInfo(),tcp = $tcp,openIce = $ice, openStun = $stun, stunIp = $stunService")
        SharedPreferencesHelper.getInstance()?.userTcp = tcp
        SharedPreferencesHelper.getInstance()?.iceEnable = ice
        SharedPreferencesHelper.getInstance()?.stunEnable = stun
        SharedPreferencesHelper.getInstance()?.setStunService(stunService)
        SharedPreferencesHelper.getInstance()?.setICEStunService(stunService)
    }

    override fun onServiceUploadLog(tag: String?) {
        LogReport.INSTANCE.uploadInner(SipContext.context,SharedPreferencesHelper.getInstance().fetchDeviceIdStore(), mPhone, mUserName,false,tag)
    }

    /**
     * Needs the sendLog switch, registration and a connection. mHandler exists only after
     * initWorkerThread has run, so nothing is scheduled before the first stored or forced log.
     */
    fun uploadLeftLog() {
        if (!isOpenLog()){
            Log.d(TAG,"uploadLeftLog() 发送日志标识关闭")
            return
        }
        if (!mRegister){
            return
        }
        if (!ServiceUtils.isConnected()){
            return
        }
        // Runs one second later on "log_handle", after any inserts already queued there.
        mHandler?.postDelayed({ checkLogUploadTimer() },1000)
    }

    override fun onServiceUpdateStun() {
        Logger.debug(TAG,"onServiceUpdateStun")
        updateStun()
    }

    override fun onServiceUpdateIce() {
        Logger.debug(TAG,"onServiceUpdateIce")
        updateIce()
    }

    override fun onServiceUpdateCodec() {
        Logger.debug(TAG,"onServiceUpdateCodec")
        updateCodecPriorities()
    }

    override fun onServiceUpdateTransportType(isTcp: Boolean) {
        Logger.debug(TAG,"onServiceUpdateTcp,tcp=$isTcp")
        // The preference is written first because updateTransportType reads the value back from
        // it.
        SharedPreferencesHelper.getInstance()?.userTcp = isTcp
        updateTransportType()
    }

    private fun updateTransportType() {
        val tcpEnable = SharedPreferencesHelper.getInstance()?.userTcp
        Logger.debug(TAG,"updateTcp userTcp=$tcpEnable")
        startOrStopTcp(tcpEnable?:false)
    }

    /**
     * Turning STUN on also turns ICE off through startStun. An empty server with STUN enabled
     * leaves everything as it was.
     */
    private fun updateStun() {
        val start = SharedPreferencesHelper.getInstance()?.stunEnable
        val stunService = SharedPreferencesHelper.getInstance()?.stunService
        Logger.debug(TAG,"updateStun stunEnable=$start,stunService=$stunService")
        if (start == true) {
            if (!stunService.isNullOrEmpty()) {
                startStun(stunService)
            }else{
                Logger.debug(TAG,"updateStun 开启stun但是stunService为空,不处理")
            }
        } else {
            stopStun()
        }
    }

    fun startStun(stunService: String) {
        // ICE is turned off together with starting STUN, in memory and in preferences.
        // handleStunOrIce runs before the new server is given to mCommand.
        mStun = true
        mICE = false
        SharedPreferencesHelper.getInstance()?.iceEnable = false
        SharedPreferencesHelper.getInstance()?.stunEnable = true
        handleStunOrIce()
        mCommand.setStunService(stunService)
    }

    fun stopStun() {
        mStun = false
        mICE = false
        SharedPreferencesHelper.getInstance()?.iceEnable = false
        SharedPreferencesHelper.getInstance()?.stunEnable = false
        handleStunOrIce()
    }

    fun startIce(stunService: String) {
        // ICE needs STUN, so both flags are set.
        mICE = true
        mStun = true
        SharedPreferencesHelper.getInstance()?.stunEnable = true
        SharedPreferencesHelper.getInstance()?.iceEnable = true
        handleStunOrIce()
        mCommand.setStunService(stunService)
    }

    fun stopIce() {
        // Leaves the same end state as stopStun: ICE and STUN both off.
        mICE = false
        mStun = false
        SharedPreferencesHelper.getInstance()?.stunEnable = false
        SharedPreferencesHelper.getInstance()?.iceEnable = false
        handleStunOrIce()
    }

    /**
     * 手动起停tcp
     */
    private fun startOrStopTcp(tcp:Boolean) {
        // Only the in-memory flag is set here. The caller has already written the preference,
        // which a fresh register reads back.
        Logger.debug(TAG,"startOrStopTcp tcp=$tcp")
        mTcp = tcp
        handleStunOrIce()
    }


    /**
     * 手动开关ice
     */
    private fun updateIce() {
        // Uses the ICE STUN server, not the plain STUN one.
        val start = SharedPreferencesHelper.getInstance()?.iceEnable
        val stunService = SharedPreferencesHelper.getInstance()?.getICEStunService()
        Logger.debug(TAG,"updateIce iceEnable=$start,iceStunService=$stunService")
        if (start == true) {
            if (!stunService.isNullOrEmpty()) {
                startIce(stunService)
            }else{
                Logger.debug(TAG,"updateIce 开启ICE时,Stun服务器为空,不处理!")
            }
        } else {
            stopIce()
        }
    }

    /**
     * 根据本地保存的编码配置更新编码优先级
     */
    private fun updateCodecPriorities() {
        val codec = SharedPreferencesHelper.getInstance()?.updateCodeC
        Logger.debug(TAG,"updateCodecPriorities codec=$codec")
        if (codec.isNullOrEmpty()){
            Logger.debug(TAG,"updateCodecPriorities 本地获取codec为空")
            return
        }
        // Names are matched exactly, so unknown names or ones with spaces are skipped.
        val split = codec.split(",")
        if (split.isNullOrEmpty()){
            Logger.debug(TAG,"updateCodecPriorities codec解析的list为空")
            return
        }
        // Each listed codec takes the next lower priority, starting at 253. For example,
        // "G711,OPUS" gives PCMA 253, PCMU 252, OPUS 251 and G729 0. A name repeated in the list
        // is added again with a lower value.
        var index = 254
        val codecList = ArrayList<CodecPriority>()
        split.forEach {
            when(it){
                "OPUS" ->{
                    index--
                    codecList.add(CodecPriority("OPUS", index.toShort()))
                }
                "G711" ->{
                    index--
                    codecList.add(CodecPriority("PCMA/8000", index.toShort()))
                    index--
                    codecList.add(CodecPriority("PCMU/8000", index.toShort()))
                }
                "G729" ->{
                    index--
                    codecList.add(CodecPriority("G729/8000", index.toShort()))
                }
            }
        }
        // Known codecs missing from the list are still passed, with priority 0.
        if (!split.contains("OPUS")){
            codecList.add(CodecPriority("OPUS", 0.toShort()))
        }
        if (!split.contains("G711")){
            codecList.add(CodecPriority("PCMA/8000", 0.toShort()))
            codecList.add(CodecPriority("PCMU/8000", 0.toShort()))
        }
        if (!split.contains("G729")){
            codecList.add(CodecPriority("G729/8000", 0.toShort()))
        }
        codecList.forEach {
            Logger.debug(TAG, "updateCodecPriorities 解析到的codecList为name=${it.codecName},priority = ${it.priority}")
        }
        // These are always given priority 0, so only OPUS, G711 and G729 can be ranked.
        codecList.add(CodecPriority("speex/8000", 0.toShort()))
        codecList.add(CodecPriority("speex/16000", 0.toShort()))
        codecList.add(CodecPriority("GSM/8000", 0.toShort()))
        codecList.add(CodecPriority("G722/16000", 0.toShort()))
        codecList.add(CodecPriority("ilbc/8000", 0.toShort()))
        codecList.add(CodecPriority("AMR-WB/16000", 0.toShort()))
        codecList.add(CodecPriority("AMR/8000", 0.toShort()))
        codecList.add(CodecPriority("speex/32000", 0.toShort()))
        mCommand?.setCodecPriorities(codecList)
    }

    private fun requestIP() {
        // Fire-and-forget GET: the body is never read, the response is closed to free the
        // connection, and errors are only printed. mCall is kept so that release can cancel it.
        val request = Request.Builder().url(HttpConstant.fetchIpUrl()).get().build()
        try {
            mCall = client.newCall(request)
            mCall?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    response.close()
                }
            })
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Created by initWorkerThread. All log inserts, batch walks and forced sends are posted here.
     */
    private var  mHandler:Handler? = null

    private var mWorkerThread:HandlerThread? = null

    /**
     * Creates the one thread only once. After release has quit it, mWorkerThread is still
     * non-null, so no new thread starts and later posts to the dead looper are dropped.
     */
    private fun initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = HandlerThread("log_handle")
            mWorkerThread?.start()
            mHandler = Handler(mWorkerThread?.looper!!)
        }
    }

    override fun release() {
        NetStateChangeReceiver.unRegisterReceiver(receiver,SipContext.context)
        // quitSafely runs messages already due but discards delayed ones, such as a pending
        // checkLogUploadTimer.
        mWorkerThread?.quitSafely()
        mCall?.cancel()
    }

    override fun stop() {
        // Each account recorded by register is removed only when NetUtil reports a connection, and
        // blank idUris are skipped. The list is cleared in every case.
        regAccountList?.forEach {
            val accountId = it.idUri
            if (TextUtils.isEmpty(accountId)) {
                return@forEach
            }
            if (NetUtil.isConnected(SipContext.context)){
                mCommand?.removeAccount(accountId)
            }else {
                Logger.debug(TAG, "stop() 没有网络连接")
            }
        }
        regAccountList?.clear()
        mCommand?.stop()
    }

    override fun onUploadLogResult(tag: String?, resultCode: Int) {
        Log.d(TAG, "onUploadLogResult() called with: tag = $tag, resultCode = $resultCode")
    }

    fun reconnect() {
        // Depends on mRegister, which onRegistration maintains.
        if (mRegister) {
            Logger.debug(TAG, "注册过了,执行重连reconnect")
            mCommand.reconnectCall()
        } else {
            Logger.debug(TAG, "没有注册,不执行重连reconnect")
        }
    }


    override fun uploadLog(tag: String?) {
        // Sends through LogReport with the stored device id, phone and user.
        LogReport.INSTANCE.upload(SipContext.context,tag, SharedPreferencesHelper.getInstance().fetchDeviceIdStore(), mPhone, mUserName)
    }

    override fun getDeviceId(): String {
        return SharedPreferencesHelper.getInstance().uuidDeviceId
    }

    override fun onInnerCallState(callID: Int, stateCode: Int, statusCode: Int) {
        // 5: 电话接通
        if(stateCode == 5){
            mCallId = callID
            Logger.debug(TAG, "onInnerCallState() called with:电话接通 callID = $callID,")
            if (!TextUtils.isEmpty(mDtmfToDail)) {
                Logger.debug(TAG,"onInnerCallState() called with:电话接通 callID = $callID,dtmfToDail不为空,发送dtmf=$mDtmfToDail")
                sendDTMF(mDtmfToDail!!)
            }else{
                Logger.debug(TAG,"onInnerCallState() called with:电话接通 callID = $callID,dtmfToDail为空,不发送dtmf")
            }
        }else{
            Logger.debug(TAG,"onInnerCallState() called with:不是电话接通状态 callID 置为-1,")
            // Every other state, including ringing or early states, makes later hold, mute and
            // DTMF calls use -1.
            mCallId = -1
            // The digits belong to the call that ended; a later incoming call does not get them.
            if (stateCode == 6) mDtmfToDail = null
        }
    }

    /**
     * 0 until the first makeCall.
     */
    private var mCallStartTime = 0L

    override fun setCallHold(accountId: String, callID: Int, hold: Boolean) {
        // Passes the caller's account and call id through, unlike hold, which uses mCallId.
        mCommand.setCallHold(accountId,callID,hold)
    }

    companion object {

        private const val TAG = "VCallPhone"

        /** Stores a log row and checks for an upload; run by app/vcall/dispatch/DispatchRunnable on "log_handle". */
        @JvmStatic
        fun forwardSaveDB(log: String, phone: VCallPhone) {
            Log.d(TAG,"saveDB: 插入任务")
            // The stored length is what checkLogUpload and checkLogUploadTimer add up.
            val logBean = LogBean()
            logBean.timestamp = Calendar.getInstance().timeInMillis
            logBean.log = log
            logBean.length = log.length
            AppLogDB.getInstance().logDao().insert(logBean)
            Log.d(TAG,"saveDB: 保存数据库成功")
            Log.d(TAG,"saveDB: 注册状态=${phone.mRegister},是否联网=${ServiceUtils.isConnected()}")
            // After each insert, and only while registered and online, it checks whether the
            // stored total has reached the batch limit.
            if (phone.mRegister && ServiceUtils.isConnected()){
                phone.checkLogUpload()
            }
        }
    }

}
