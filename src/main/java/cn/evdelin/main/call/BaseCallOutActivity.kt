/*
 * Runs an outgoing VoIP call from inside the hosting activity. startMakeCall refuses a second
 * call, resets the per-call fields, checks the audio-record permission and hands off to initCall.
 * initCall dials at once when the phone is registered; otherwise it registers first, and
 * onRegistration places the call. VCallManager reports progress through the IVCallCallListener
 * callbacks: state 5 starts the duration updates, and state 6 tears the call down, saves a
 * PhoneRecord and notifies the call page. The full-screen page and the floating overlay talk to
 * this class over EventBus, with CallOutToSimpleEvent going out and SimpleCallOutEvent coming
 * back; the app-wide App.app.mOutCalling flag gates every callback, so it is set before dialling
 * and cleared on each path that ends the call.
 */
package cn.evdelin.main.call

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.listeners.MultiClickListener
import app.util.functions.SwitchFunction
import cn.evdelin.main.R
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.bean.CallOutToSimpleEvent
import cn.evdelin.main.bean.JSCallEvent
import cn.evdelin.main.bean.MakeCallBean
import cn.evdelin.main.bean.PauseMusicEvent
import cn.evdelin.main.bean.SimpleCallOutEvent
import cn.evdelin.main.c.Constants
import cn.evdelin.main.db.AppDB
import cn.evdelin.main.db.PhoneRecord
import cn.evdelin.main.db.RecordManager
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.NetUtils
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.phone.SysCallEvent
import cn.evdelin.service.log.util.AppUtils2
import cn.evdelin.service.manager.IVCallCallListener
import cn.evdelin.service.manager.VCallManager
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.vcall.common.App
import com.vcall.common.bean.RefreshRecordEvent
import com.vcall.common.utils.SpUtil
import com.vcall.common.utils.getStrings
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * 拨打电话的基类页面
 */
open class BaseCallOutActivity : BaseActivity(), IVCallCallListener {
    private var isVolumeOpen = false //免提状态
    private var isMicOff = false //静音状态
    private var startVoiceTime: Long =
        0//0表示未接通,>0为接通时间
    /**
     * Latest elapsed value handed back by model.inCallTimeUpdate; it stays 0 for a call that never
     * connects, and saveRecordToDB stores it as the record's duration.
     */
    private var callDuration: Long = 0

    private var callNum: String? = null//要通话的电话号码
    private var xContactId: String? = null//H5那边传递过来的ID,如果有值,结束拨打时发一个额外的通知给H5
    private var overView: View? = null//通话中的悬浮窗
    /**
     * Duration label inside the overlay: it reads 呼叫中 after a reset and the running time once
     * connected, and its text is passed on when the overlay is tapped.
     */
    private var overDurationTv: TextView? = null
    /**
     * Set in initCall when the phone is not registered, so that onRegistration knows a
     * registration result must start the pending call.
     */
    private var waite4Register = false//等待注册标志
    /**
     * True only after call state 5 arrives; any other state sets it false again. It decides the
     * saved record's status, whether DTMF and mute reach the engine, and whether a system call
     * holds or hangs up the call.
     */
    private var mCallConfirmed = false
    private var mCallTime: Long = 0//请求拨打时的时间
    /**
     * Repeating delay probe created by initNetTask; it is cancelled on finish, reset and destroy.
     */
    private var mNetTask: Timer? = null
    private val mNetUtils: NetUtils by lazy { NetUtils() }
    private val model: CallOutModel by lazy { getViewModel(CallOutModel::class.java) }
    /**
     * Set when realCall runs, so a second successful registration during the same attempt does not
     * place another call.
     */
    private var hadCallLoadData = false
    /**
     * Id fetched from SipUtils for each call; it goes both into makeCall and into the saved
     * PhoneRecord.
     */
    private var mOccId: String? = null

    companion object {
        const val TAG = "BaseCallOutActivity"

        /** The delay NetUtils measured, handed on to the call page; run by app/util/functions/SwitchFunction. */
        @JvmStatic
        fun postCallSpeedEvent(speed: Long) {
            Log.d(TAG, "NetUtils,setCallback: delayTime =$speed")
            val event = CallOutToSimpleEvent()
            // Type 1 marks the event as a delay report, with speed holding the measured value.
            event.type = 1
            event.speed = speed
            EventBus.getDefault().post(event)
        }

        /** The floating overlay's tap: back to the full-screen call page. */
        @JvmStatic
        fun onOverViewClick(activity: BaseCallOutActivity, view: View) {
            VCallManager.INSTANCE.writeLog(
                TAG,
                "onStart: 点击小窗,跳转到呼叫中的页面,callNum=${activity.callNum},isVolumeOpen=${activity.isVolumeOpen},isMicOff=${activity.isMicOff},overDurationTv=${activity.overDurationTv?.text?.toString()}"
            )
            // Passes the number, the speaker and mute states and the overlay's current duration
            // text to the full-screen page.
            SimpleCallOutActivity.start(
                activity,
                activity.callNum,
                activity.isVolumeOpen,
                activity.isMicOff,
                activity.overDurationTv?.text?.toString()
            )
        }
    }


    /**
     * 检查机主的编码设置,判断是否恢复原状态
     */
    private fun checkCallingModifyCodec() {
        val modifyCodec = SpUtil.fetchCallingModifyCodec()
        VCallManager.INSTANCE.writeLog(
            TAG,
            "checkCallingModifyCodec,检查通话中是否有编码修改: modifyCodec=$modifyCodec"
        )
        // The stored value is cleared before it is reapplied, so the restore happens once per call
        // end. Any other non-empty value falls back to OPUS; for example, a stored AMR leads to
        // codeCInfo("OPUS").
        if (!TextUtils.isEmpty(modifyCodec)) {//有修改编码,需要恢复
            SpUtil.setCallingModifyCodec(null)//清除通话中修改的编码
            when (modifyCodec) {
                "OPUS" -> {
                    VCallManager.INSTANCE.codeCInfo("OPUS")
                }
                "G711" -> {
                    VCallManager.INSTANCE.codeCInfo("G711")
                }
                "G729" -> {
                    VCallManager.INSTANCE.codeCInfo("G729")
                }
                else -> {
                    VCallManager.INSTANCE.codeCInfo("OPUS")
                }
            }
        }
    }

    private fun initCall(from: String?) {
        // An empty number stops here, before the overlay or the page is shown and before
        // mOutCalling is set.
        if (TextUtils.isEmpty(callNum)) {
            AlertTools.alert("要拨打的电话号为空")
            VCallManager.INSTANCE.writeLog(TAG, "initCall,要拨打的电话号为空,不拨打")
            return
        }
        // The delay callback is registered before initNetTask starts the probe, so the first
        // measurement already has a receiver.
        mNetUtils.setCallback(SwitchFunction.FUNCTION_0)
        VCallManager.INSTANCE.writeLog(TAG, "initCall,拨打电话,跳转到呼叫页面")
        // Set before either UI appears, because the listener callbacks return early while the flag
        // is false.
        App.app.mOutCalling = true
        // Calls from OutCallFragment only show the overlay on this activity; every other source
        // opens the full-screen page.
        if (TextUtils.equals("OutCallFragment", from)) {
            overView?.visibility = View.VISIBLE
        } else {
            SimpleCallOutActivity.start(this, callNum, isVolumeOpen, isMicOff, null)
        }
        initNetTask()
        mCallTime = Calendar.getInstance().timeInMillis
        VCallManager.INSTANCE.writeLog(TAG, "initCall,进入打电话页面,要拨打的电话为$callNum")
        // Recorded before registering so that onRegistration can tell a registration it must
        // follow up from one it can ignore.
        waite4Register = !App.app.mRegisterSuccess
        if (App.app.mRegisterSuccess) {//非注册状态才需要重新注册
            VCallManager.INSTANCE.writeLog(TAG, "initCall,当前手机是注册成功状态")
            realCall()
        } else {
            VCallManager.INSTANCE.writeLog(TAG, "initCall,当前手机是注册失败状态,走注册流程")
            registerPhone()
        }
    }

    private fun initNetTask() {
        // The previous timer is cancelled first so that only one probe runs. schedule(…, 0, 4000)
        // runs checkDelay at once and then every 4000 ms on the timer's own thread.
        mNetTask?.cancel()
        mNetTask = null
        mNetTask = Timer()
        mNetTask?.schedule(object : TimerTask() {
            override fun run() {
                mNetUtils.checkDelay()
            }
        }, 0, 4000)
    }


    /**
     * 拨打页面销毁,移除网络延时
     */
    private fun outCallFinish() {
        // Only cancels the timer; the reference stays until resetAllCallParams or initNetTask
        // replaces it.
        mNetTask?.cancel()
        VCallManager.INSTANCE.writeLog(TAG, "outCallFinish,拨打页面销毁,是否来自H5=$xContactId")
        if (!TextUtils.isEmpty(xContactId)) {//当前拨打来自于H5,那么需要给H5 刷新页面发通知
            VCallManager.INSTANCE.writeLog(TAG, "outCallFinish,当前拨打来自于H5,发通知刷新H5")
            // The H5 side gets back the dialled number and its xContactId as a JSON-encoded
            // MakeCallBean.
            val call = MakeCallBean()
            call.called = callNum
            call.xContactId = xContactId
            val json = Gson().toJson(call)
            EventBus.getDefault().post(JSCallEvent(json))
            Log.d(TAG, "outCallFinish()来自H5页面点击进来,要给H5返回数据")
        }
    }

    fun startMakeCall(from: String, context: BaseActivity, name: String, xContactId: String?) {
        VCallManager.INSTANCE.writeLog(TAG, "startMakeCall: outCalling pre=${App.app.mOutCalling},from=$from")
        // A call is in progress while the stored flag is set (the full-screen page hides the
        // overlay) or the overlay is shown.
        App.app.mOutCalling = App.app.mOutCalling || overView?.visibility == View.VISIBLE
        VCallManager.INSTANCE.writeLog(TAG, "startMakeCall: outCalling real=${App.app.mOutCalling}")
        // When this is true, the request is refused without touching the current call's fields.
        if (App.app.mOutCalling) {
            AlertTools.alert("当前正在通话中,无法再次发起")
            VCallManager.INSTANCE.writeLog(TAG, "startMakeCall: 当前有通话进行中!")
            return
        }
        // The reset happens before the permission check, so a refused permission still clears the
        // previous call's number and flags.
        resetAllCallParams()
        EventBus.getDefault().post(PauseMusicEvent())
        VCallManager.INSTANCE.writeLog(TAG, "start_进入到拨号页面来至=$from,num=$name,xContactId=$xContactId")
        // The permission is only checked here, not requested, so the user has to grant it in
        // settings.
        if (!RxPermissions(context).isGranted(Manifest.permission.RECORD_AUDIO)) {//检查录音权限
            VCallManager.INSTANCE.writeLog(TAG, "startMakeCall,没有录音权限,无法拨打电话¬")
            AlertTools.alert("未获得录音权限,请在设置中打开录音权限")
            return
        }
        // The number and the H5 id are stored only after every check passes, because initCall
        // reads callNum.
        callNum = name
        this.xContactId = xContactId
        initCall(from)

    }

    /**
     * 重置所有通话参数
     * **/
    private fun resetAllCallParams() {
        callNum = null//要通话的电话号码
        xContactId = null//H5那边传递过来的ID
        isMicOff = false //静音状态
        isVolumeOpen = false //免提状态
        startVoiceTime =
            0//0表示未接通,>0为接通时间
        mNetTask?.cancel()
        mNetTask = null
        waite4Register = false//等待注册标志
        mCallConfirmed = false
        callDuration = 0//通话时长
        mCallTime = 0//请求拨打时的时间
        hadCallLoadData = false
        mOccId = null
        // The label goes back to the dialling text so that a new call does not show the previous
        // duration.
        overDurationTv?.text = "呼叫中"
        // Runs on every reset, including when no call was running.
        model.callFinish()
    }

    private fun realCall() {
        // Set before dialling so that a later successful registration in onRegistration does not
        // dial again.
        hadCallLoadData = true
        // Applies a speaker state chosen before the call starts.
        VCallManager.INSTANCE.setSpeakModel(isVolumeOpen)
        mOccId = SipUtils.fetchOccId()
        Log.w(TAG, "loadData: occId=$mOccId")
        VCallManager.INSTANCE.writeLog(
            TAG,
            "loadData_真正执行拨打电话方法,callNum=${callNum},mOccId=$mOccId,xContactId=$xContactId"
        )
        // A null number is sent as an empty string.
        VCallManager.INSTANCE.makeCall(callNum ?: "", mOccId, xContactId)
        // If the model fires this before state 5 arrives (cancelTimeOut runs on connect), the
        // engine hangs up, the overlay hides and a type 2 event is posted to the call page.
        model.callTimeOut {
            VCallManager.INSTANCE.writeLog(TAG, "超时未接通,挂断所有通话,并退出拨打页面")
            VCallManager.INSTANCE.hangUp()
            AlertTools.alert("对方未响应")
            overView?.visibility = View.GONE
            val simpleCallOutEvent = CallOutToSimpleEvent()
            simpleCallOutEvent.type = 2
            EventBus.getDefault().post(simpleCallOutEvent)
        }
    }

    private fun registerPhone() {
        VCallManager.INSTANCE.writeLog(TAG, "registerPhone,注册话机")
        // The stored phone number is the account name, or the agent name when it is empty; the
        // other SIP credentials come from SipUtils.
        val phoneNum = if (!TextUtils.isEmpty(SipUtils.fetchPhoneNum())) {
            SipUtils.fetchPhoneNum()
        } else {
            SipUtils.fetchAgentName()
        }
        VCallManager.INSTANCE.register(phoneNum,
            SipUtils.fetchSipId(),
            SipUtils.fetchSipPassword(),
            SipUtils.fetchSipIP(),
            SipUtils.fetchDomain(),
            SipUtils.fetchSipPort())
    }

    /**
     * 保存记录到数据库,
     * 1 电话已接通
     * 0 电话未接通
     */
    private fun saveRecordToDB() {
        var nickname: String? = null
        if (!TextUtils.isEmpty(callNum)) {
            val addressDao = AppDB.instance.addressDao()
            // Contact lookup by the raw number, giving the record's nickname; it stays null when
            // callNum is empty.
            nickname = addressDao.queryNameByPhone(callNum!!)
            Log.w(TAG, "loadView: 查找通讯录callNum为$callNum,查到的名字是$nickname")
        } else {
            Log.w(TAG, "loadView: 查找通讯录callNum为空,是否接通=$mCallConfirmed")
        }
        // The called part from AppUtils2.handleDtmfToDial is stored as the number, falling back to
        // callNum when that part is empty.
        var called = AppUtils2.handleDtmfToDial(callNum).called
        if (TextUtils.isEmpty(called)) {
            called = callNum
        }
        // Both branches store the same fields and differ only in status: 1 for a connected call, 0
        // otherwise. An unanswered call keeps duration 0.
        if (mCallConfirmed) {//电话接通了,需要保存本地的通话记录
            VCallManager.INSTANCE.writeLog(TAG, "saveRecordToDB_电话接通了保存通话记录")
            val phoneRecord = PhoneRecord()
            phoneRecord.callTime = mCallTime
            phoneRecord.called = called
            phoneRecord.duration = callDuration
            phoneRecord.nickname = nickname
            phoneRecord.occCallId = mOccId
            phoneRecord.status = 1
            RecordManager.INSTANCE.insert(phoneRecord)
        } else {//该通电话没有接通
            VCallManager.INSTANCE.writeLog(TAG, "saveRecordToDB_电话没接通保存通话记录")
            val phoneRecord = PhoneRecord()
            phoneRecord.callTime = mCallTime
            phoneRecord.called = called
            phoneRecord.duration = callDuration
            phoneRecord.nickname = nickname
            phoneRecord.occCallId = mOccId
            phoneRecord.status = 0
            RecordManager.INSTANCE.insert(phoneRecord)
        }
        // Asks record lists to reload after the insert.
        EventBus.getDefault().post(RefreshRecordEvent())
    }

    override fun onIncomingCall(callerName: String?, callID: Int) {

    }

    override fun onCallState(callStateCode: Int, callStatusCode: Int) {
        VCallManager.INSTANCE.writeLog(TAG, "onCallState,正在拨打的电话为${callNum},callStateCode = $callStateCode,callStatusCode=$callStatusCode,当前是否通话中=${App.app.mOutCalling}")
        // Callbacks for calls not started here, or already ended, are ignored.
        if (!App.app.mOutCalling) return
        if (callStateCode == 6) {//6 检测到断开连接
            model.callFinish()
            val simpleCallOutEvent = CallOutToSimpleEvent()
            // Type 3 is the end-of-call notice, also sent when registration fails.
            simpleCallOutEvent.type = 3
            EventBus.getDefault().post(simpleCallOutEvent)
            checkCallingModifyCodec()
            // Cleared before saving and notifying, so later callbacks for this call return at the
            // top check.
            App.app.mOutCalling = false
            overView?.visibility = View.GONE
            VCallManager.INSTANCE.writeLog(TAG, "onCallState,电话断开,正在拨打的电话为${callNum},callStatusCode=$callStatusCode")
            if (!AppUtils.isConnected()) {
                VCallManager.INSTANCE.writeLog(TAG, "onCallState,电话断开,正在拨打的电话为${callNum},当前网络没有连接")
                AlertTools.alert(getStrings(R.string.no_net_tips))
            } else {
                VCallManager.INSTANCE.writeLog(TAG, "onCallState,电话断开,正在拨打的电话为${callNum},当前有网络连接")
                AlertTools.alert("电话断开")
            }

            saveRecordToDB()
            // Status codes 200, 603 and 480 are only logged; any other status code is also shown
            // to the user.
            when (callStatusCode) {
                200 -> Log.d(TAG, "onCallState: 对方接通后正常挂断")
                603 -> Log.d(TAG, "onCallState: 我自己挂断")
                480 -> Log.d(TAG, "onCallState: 对方拒接")
                else -> AlertTools.alert("电话断开callStatusCode=$callStatusCode")
            }
            outCallFinish()
        }
        // Checked after the state-6 block, so on a disconnect the else branch clears
        // mCallConfirmed only after the record was saved with its final status.
        if (callStateCode == 5) {//5 通话接通开始计时,且如果静音麦克风,需要处理
            VCallManager.INSTANCE.writeLog(TAG, "onCallState,拨打的电话接通了,拨打的电话为$callNum")
            mCallConfirmed = true
            model.cancelTimeOut()
            startVoiceTime = System.currentTimeMillis()
            // Each tick updates the overlay label only while the overlay is visible, always sends
            // a type 0 event with the time text, and keeps the latest elapsed value for the
            // record.
            model.inCallTimeUpdate { timeStr: String, result: Long ->
                if (overView != null && overView!!.visibility == View.VISIBLE) overDurationTv?.text =
                    timeStr
                val simpleCallOutEvent = CallOutToSimpleEvent()
                simpleCallOutEvent.type = 0
                simpleCallOutEvent.currentTimeStr = timeStr
                EventBus.getDefault().post(simpleCallOutEvent)
                callDuration = result
            }
            // A mute chosen while still dialling is only stored; it is applied here once the call
            // connects.
            if (isMicOff) {
                VCallManager.INSTANCE.writeLog(TAG, "onCallState,在接通之前用户点击了静音需要做静音处理,拨打的电话为$callNum")
                VCallManager.INSTANCE.mute()
            }
        } else {
            mCallConfirmed = false
        }
    }

    override fun onRegistration(data: Int) {
        VCallManager.INSTANCE.writeLog(TAG, "onRegistration: 当前是否在通话中=${App.app.mOutCalling}")
        if (!App.app.mOutCalling) return
        // A failed registration is shown while a call is pending, whether or not this attempt was
        // waiting for it.
        if (data != 200) {
            AlertTools.alert("注册失败code=$data")
        }
        if (waite4Register) {//手机重走注册流程
            if (data != 200) {
                AlertTools.alert("话机注册失败code$data")
                VCallManager.INSTANCE.writeLog(TAG, "onRegistration,手机重走注册流程失败,code=$data")
                // No call was placed: the call state ends and the call page closes.
                App.app.mOutCalling = false
                // Mirrors the disconnect teardown, but saves no record because no call was made.
                overView?.visibility = View.GONE
                val simpleCallOutEvent = CallOutToSimpleEvent()
                simpleCallOutEvent.type = 3
                EventBus.getDefault().post(simpleCallOutEvent)
                outCallFinish()
            } else {
                if (!hadCallLoadData) {
                    VCallManager.INSTANCE.writeLog(TAG, "onRegistration,手机重走注册流程成功,发起打电话,callNum=$callNum")
                    realCall()
                } else {
                    VCallManager.INSTANCE.writeLog(TAG, "onRegistration,手机重走注册流程成功,但是已经发起打电话了,不处理,callNum=$callNum")
                }
            }
        } else {//普通注册流程
            // Without a pending wait, the result changes nothing.
            if (data != 200) {//注册失败
                VCallManager.INSTANCE.writeLog(TAG, "onRegistration_普通话机注册失败,不处理,code=$data")
            } else {
                VCallManager.INSTANCE.writeLog(TAG, "onRegistration_普通话机注册成功,不处理")
            }
        }
    }

    override fun onMessage(msg: String) {

    }

    override fun onUploadLogResult(result: String?, code: Int) {

    }


    override fun setContentLayout() {

    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mNetTask?.cancel()
        // Posts the same type 0 event that the hang-up button sends, so any subscriber still
        // registered handles it as a hang-up.
        val event = SimpleCallOutEvent()
        event.type = 0
        EventBus.getDefault().post(event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // A missing source becomes "unknow"; only a non-empty name starts a call.
            val from = it.getStringExtra("from") ?: "unknow"
            val name = it.getStringExtra("name")
            val xContactId = it.getStringExtra("xContactId")
            VCallManager.INSTANCE.writeLog(TAG, "onNewIntent: from=$from,name=$name,xContactId=$xContactId")
            if (!TextUtils.isEmpty(name)) {
                startMakeCall(from, this, name!!, xContactId)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        VCallManager.INSTANCE.writeLog(TAG, "onStart: overView!=null${overView != null}")
        // The overlay is built once per activity instance; later starts reuse it.
        if (overView != null) return
        val rootView = window.decorView
        val contentView =
            rootView.findViewById<FrameLayout>(android.R.id.content)
        val inflater = LayoutInflater.from(this)
        overView = inflater.inflate(R.layout.layout_over_calling, null, false)
        val parmas = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        parmas.gravity = Gravity.END or Gravity.BOTTOM
        // The bottom margin is 38% of the device width; for example, a width of 1080 px gives 410
        // px.
        parmas.bottomMargin = (AppUtils.deviceWidth() * 0.38f).toInt()
        parmas.marginEnd = AppUtils.dp2px(16f)
        contentView.addView(overView, parmas)
        // Stays hidden until a call from OutCallFragment or a minimise event shows it.
        overView?.visibility = View.GONE
        overDurationTv = overView?.findViewById(R.id.duration_tv)
        overView?.setOnClickListener(MultiClickListener(this))
    }

    override fun onStop() {
        super.onStop()
        VCallManager.INSTANCE.writeLog(TAG, "onStop: outCalling=${App.app.mOutCalling}")
        if (!App.app.mOutCalling) return
        // While a call is still running, leaving the screen writes a record with the state at that
        // moment; nothing here hangs up.
        saveRecordToDB()
    }

    /**
     * 系统电话事件:通话中则挂起或恢复通话,未接通时系统来电则挂断
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSysCallEvent(event: SysCallEvent) {
        Log.d(TAG, "onSysCallEvent: outCalling=${App.app.mOutCalling}")
        if (!App.app.mOutCalling) return
        // Reacts only during a call started here, and only when Constants.FLAG_SYSTEM_CALL is on.
        if (!Constants.FLAG_SYSTEM_CALL) return
        val start = event.start
        Log.d(TAG, "onSysCallEvent: start=$start")
        if (mCallConfirmed) {//通话中可能发生的系统拨号事件
            if (start) {
                VCallManager.INSTANCE.writeLog(TAG, "onSysCallEvent_通话中,系统来电,挂起")
                Log.d(TAG, "onSysCallEvent: 通话中,系统来电,挂起")
                VCallManager.INSTANCE.hold()
            } else {
                VCallManager.INSTANCE.writeLog(TAG, "onSysCallEvent_通话中,系统挂断电话了,恢复通话")
                Log.d(TAG, "onSysCallEvent: 通话中,系统挂断电话了,恢复通话")
                VCallManager.INSTANCE.unHold()
            }
        } else {//非通话中可能发生的系统拨号事件:拨号中或者已经断开
            if (start) {
                VCallManager.INSTANCE.writeLog(TAG, "onSysCallEvent_拨号中或者已经断开了,系统来电,挂断电话")
                Log.d(TAG, "onSysCallEvent: 拨号中或者已经断开了,系统来电,挂断电话")
                // A system call that starts before this call connects ends the dialling attempt;
                // the disconnect then comes back through onCallState.
                VCallManager.INSTANCE.hangUp()
            } else {//拨号中电话,系统电话挂断,不处理
                VCallManager.INSTANCE.writeLog(TAG, "onSysCallEvent_拨号中或者已经断开了,系统挂断电话,不处理")
                Log.d(TAG, "onSysCallEvent: 拨号中或者已经断开了,系统挂断电话,不处理")
            }
        }

    }

    /**
     * 监听拨号盘事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimpleCallOutEvent(event: SimpleCallOutEvent) {
        VCallManager.INSTANCE.writeLog(TAG, "SimpleCallOutEvent: $event")
        when (event.type) {
            3 -> {//DTMF事件
                val dTMFStr = event.dTMFStr
                // Empty DTMF input, and any input before the call connects, is dropped, not
                // queued.
                if (TextUtils.isEmpty(dTMFStr)) return
                if (!mCallConfirmed) {
                    VCallManager.INSTANCE.writeLog(TAG, "onSimpleCallOutEvent,点击了DTMF,但是对方还没接电话,不处理")
                    return
                }
                VCallManager.INSTANCE.sendDTMF(dTMFStr!!)
            }
            4 -> {//点击退出全屏
                VCallManager.INSTANCE.writeLog(TAG, "onSimpleCallOutEvent,点击退出全屏")
                // Minimising only shows the overlay; the call and its flags are unchanged.
                overView?.visibility = View.VISIBLE
            }
            0 -> {//挂断电话
                model.callFinish()
                checkCallingModifyCodec()
                // Clearing mOutCalling before hangUp means the record is written here rather than
                // in onCallState.
                App.app.mOutCalling = false
                overView?.visibility = View.GONE
                VCallManager.INSTANCE.writeLog(
                    TAG,
                    "onSimpleCallOutEvent,点击挂断按钮,显示时长=${overDurationTv?.text?.toString()}"
                )
                VCallManager.INSTANCE.hangUp()
                AlertTools.alert("已挂断")
                saveRecordToDB()
                // The disconnect that follows is ignored now that mOutCalling is false.
                outCallFinish()
            }
            1 -> {//点击静音按钮
                // The mute choice is stored even before the call connects; onCallState applies it
                // at state 5.
                isMicOff = event.cbState
                if (!mCallConfirmed) {
                    VCallManager.INSTANCE.writeLog(
                        TAG,
                        "onSimpleCallOutEvent,点击了静音按钮,但是对方还没接电话,保存麦克风状态isMicOff=$isMicOff"
                    )
                    return
                }
                VCallManager.INSTANCE.writeLog(
                    TAG,
                    "onSimpleCallOutEvent,点击了静音按钮,对方已经接听电话,麦克风状态isMicOff=$isMicOff"
                )
                if (isMicOff) {
                    VCallManager.INSTANCE.mute()
                } else {
                    //关闭静音。
                    VCallManager.INSTANCE.unMute()
                }
            }
            2 -> {//点击免提按钮
                // Unlike mute, speaker mode is applied at once in any call state, and realCall
                // applies it again before dialling.
                isVolumeOpen = event.cbState
                VCallManager.INSTANCE.writeLog(
                    TAG,
                    "onSimpleCallOutEvent,点击免提按钮,当前免提状态是否开启=$isVolumeOpen"
                )
                VCallManager.INSTANCE.setSpeakModel(isVolumeOpen)
            }
        }
    }
}
