/*
 * Runs the outgoing call page for the number passed in the start intent, and dials it through
 * VCallManager. If the app is not yet registered, it registers the SIP phone first and dials from
 * onRegistration. Call progress arrives through the IVCallCallListener callbacks, and onCallState
 * drives the connected flag, the timeout, the duration timer and closing the page. A Timer checks
 * network delay, and the results return through CallOutCallbackHandler to the speed text. Keypad,
 * mute and speaker input are held until the call is confirmed. One record is saved by whichever of
 * call end or onStop comes first.
 */
package cn.evdelin.main.call

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.os.Message
import android.widget.CompoundButton
import app.ui.listeners.CallOutCallbackHandler
import app.ui.listeners.CallOutCheckedListener
import app.vcall.dispatch.DispatchRunnable
import androidx.recyclerview.widget.GridLayoutManager
import cn.evdelin.main.R
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.bean.JSCallEvent
import cn.evdelin.main.bean.MakeCallBean
import cn.evdelin.main.bean.PauseMusicEvent
import cn.evdelin.main.c.Constants
import cn.evdelin.main.databinding.ActivityCallOutBinding
import cn.evdelin.main.db.AppDB
import cn.evdelin.main.db.PhoneRecord
import cn.evdelin.main.db.RecordManager
import cn.evdelin.main.player.UUHandler
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.NetUtils
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.phone.SysCallEvent
import cn.evdelin.service.manager.IVCallCallListener
import cn.evdelin.service.manager.VCallManager
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.vcall.common.App
import com.vcall.common.bean.RefreshRecordEvent
import com.vcall.common.utils.dp2px
import com.vcall.common.utils.getStrings
import com.vcall.common.utils.setDClickListener
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallOutActivity : BaseActivity(), IVCallCallListener {

    val callNum: String? by lazy { intent.getStringExtra("name") }//外面传过来的电话号
    private val xContactId: String? by lazy { intent.getStringExtra("xContactId") }//H5的标志

    private val mHandler = UUHandler(this, CallOutCallbackHandler(this))

    private val mNetUtils: NetUtils by lazy { NetUtils() }
    private val model: CallOutModel by lazy { getViewModel(CallOutModel::class.java) }

    /**
     * ArrayList(...) copies the keypad keys, so this page's adapter list is its own list and not
     * the one shared from SimpleCallOutActivity.
     */
    private val dataList: ArrayList<String> by lazy { ArrayList(SimpleCallOutActivity.DTMF_KEYS) }

    private var _binding: ActivityCallOutBinding? = null
    /**
     * Only valid after setContentLayout has inflated the layout; reading it earlier hits the !!
     * and throws NullPointerException. Every companion callback also reads it.
     */
    val binding: ActivityCallOutBinding
        get() = _binding!!

    private var mNetTask: Timer? = null
    /**
     * Set at the start of saveRecordToDB and checked by onCallState and onStop, so the call is
     * written at most once, whichever path comes first.
     */
    private var mSaveDBAlready = false
    private var mCallTime = 0L// 发起呼叫的时间
    /**
     * Captured once in initViews from App.app.mRegisterSuccess; onRegistration only dials when
     * this is true.
     */
    private var waite4Register = false//这个变量意思是当前是否是等待注册流程
    private var callDuration = 0L //当前通话时间
    /**
     * Stops onRegistration from dialling a second time if another successful registration is
     * reported after loadData has already run.
     */
    private var hadCallLoadData = false
    private var mCallConfirmed = false//这个字段代表的意思是，终端是否在通话中
    private var isMicOff = false//该字段代表，在通话过程中，用户是否手动静音了
    /**
     * Filled in loadData from SipUtils before makeCall and stored as occCallId on the saved
     * record; it stays null if the page never dials.
     */
    private var mOccId: String? = null
    private var isVolumeOpen: Boolean = false//是否开启免提
    private var startVoiceTime: Long = 0

    companion object {
        const val TAG = "CallOutActivity"

        /**
         * Only messages with what == 100 are handled; their obj is shown as the network quality
         * text. Run by app/ui/listeners/CallOutCallbackHandler.
         */
        @JvmStatic
        fun onHandlerMessage(activity: CallOutActivity, message: Message) {
            if (message.what == 100) {
                val obj = message.obj
                VCallManager.INSTANCE.writeLog(TAG, "当前网络质量=$obj")
                activity.binding.speedTv.text = obj.toString()
            }
        }

        /** The delay NetUtils measured; run by app/ui/listeners/CallOutCallbackHandler. */
        @JvmStatic
        fun onDelayMeasured(activity: CallOutActivity, speed: Long) {
            Log.d(TAG, "NetUtils,setCallback: delayTime =$speed")
            // View.post queues the text update onto the main thread, whichever thread NetUtils
            // reports the delay on.
            activity.binding.speedTv.post(DispatchRunnable(speed, activity))
        }

        /** Shows the delay on the page; run by app/vcall/dispatch/DispatchRunnable. */
        @JvmStatic
        fun postSpeedText(speed: Long, activity: CallOutActivity) {
            VCallManager.INSTANCE.writeLog(TAG, "当前网络质量=$speed")
            activity.binding.speedTv.text = NetUtils.delayTips(speed)
        }

        /** The mute box; run by app/ui/listeners/CallOutCheckedListener. */
        @JvmStatic
        fun onMuteChanged(activity: CallOutActivity, button: CompoundButton, isChecked: Boolean) {
            activity.isMicOff = isChecked
            // Before the call connects the choice is only stored; onCallState applies mute when
            // state 5 arrives and isMicOff is true.
            if (!activity.mCallConfirmed) {
                VCallManager.INSTANCE.writeLog(TAG, "点击了静音按钮,但是对方还没接电话,保存麦克风状态isMicOff=${activity.isMicOff}")
                return
            }
            VCallManager.INSTANCE.writeLog(TAG, "点击了静音按钮,对方已经接听电话,麦克风状态isMicOff=${activity.isMicOff}")
            if (activity.isMicOff) {
                VCallManager.INSTANCE.mute()
            } else {
                VCallManager.INSTANCE.unMute()
            }
            activity.isMicOff = !activity.isMicOff
        }

        /** The speaker box; run by app/ui/listeners/CallOutCheckedListener. */
        @JvmStatic
        fun onVolumeChanged(activity: CallOutActivity, button: CompoundButton, isChecked: Boolean) {
            activity.isVolumeOpen = isChecked
            VCallManager.INSTANCE.writeLog(TAG, "点击免提按钮,当前免提状态是否开启=${activity.isVolumeOpen}")
            // Applied at once, and loadData applies isVolumeOpen again before dialling, so a
            // choice made while registration is pending is kept.
            VCallManager.INSTANCE.setSpeakModel(activity.isVolumeOpen)
        }

        fun start(
            from: String, context: BaseActivity,
            name: String, xContactId: String? = null

        ) {
            // Music is paused before the permission check, so it is paused even when the page does
            // not open.
            EventBus.getDefault().post(PauseMusicEvent())
            VCallManager.INSTANCE.writeLog(TAG, "start_进入到拨号页面来至=$from,num=$name,xContactId=$xContactId")
            // Only checks the RECORD_AUDIO grant and does not request it; without the grant an
            // alert is shown and no activity starts.
            if (RxPermissions(context).isGranted(Manifest.permission.RECORD_AUDIO)) {
                val intent = Intent(context, CallOutActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("xContactId", xContactId)
                context.startActivity(intent)
            } else {
                AlertTools.alert("未获得录音权限,请在设置中打开录音权限")
            }
        }

    }

    override fun initViews() {
        // The callback is set before the timer starts because the first delay check runs with zero
        // delay.
        mNetUtils.setCallback(CallOutCallbackHandler(this))
        initNetTask()
        // The time the page opened is used as the record's callTime, whether or not the call ever
        // connects.
        mCallTime = Calendar.getInstance().timeInMillis
        VCallManager.INSTANCE.writeLog(TAG, "initView_进入打电话页面")
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        loadView()
        // An empty number closes the page in loadView; nothing is dialled then.
        if (isFinishing) return

        // Added only after the empty-number check so a page that is closing never receives call
        // callbacks; onDestroy removes it.
        VCallManager.INSTANCE.addPhoneListener(this)

        waite4Register = !App.app.mRegisterSuccess

        // With registration already done the call is dialled at once; otherwise registerPhone runs
        // and onRegistration dials later.
        if (App.app.mRegisterSuccess) {
            Log.d(TAG, "initView: 当前手机是注册成功状态")
            VCallManager.INSTANCE.writeLog(TAG, "initView_当前手机是注册成功状态")
            loadData()
        } else {
            Log.d(TAG, "initView: 当前手机是注册失败状态,走注册流程")
            VCallManager.INSTANCE.writeLog(TAG, "initView_当前手机是注册失败状态,走注册流程")
            registerPhone()
        }
    }

    private fun initNetTask() {
        mNetTask?.cancel()
        if (mNetTask == null) {
            mNetTask = Timer()
        }
        // Runs checkDelay on the Timer's own thread immediately and then every 4000 ms, until
        // onDestroy cancels the timer.
        mNetTask?.schedule(object : TimerTask() {
            override fun run() {
                mNetUtils.checkDelay()
            }

        }, 0, 4000)
    }

    private fun loadData() {
        // Set before dialling so onRegistration will not dial the same number again.
        hadCallLoadData = true

        //更新免提状态
        VCallManager.INSTANCE.setSpeakModel(isVolumeOpen)

        mOccId = SipUtils.fetchOccId()
        Log.w(TAG, "loadData: occId=$mOccId")
        VCallManager.INSTANCE.writeLog(
            TAG,
            "loadData_真正执行拨打电话方法,callNum=$callNum,mOccId=$mOccId,xContactId=$xContactId"
        )
        // A null number is sent as an empty string; initViews does not get here without a number.
        VCallManager.INSTANCE.makeCall(callNum ?: "", mOccId, xContactId)
        // The timeout hangs up, alerts and closes the page; onCallState cancels it as soon as
        // state 5 arrives.
        model.callTimeOut {
            VCallManager.INSTANCE.writeLog(TAG, "超时未接通,挂断所有通话,并退出拨打页面")
            VCallManager.INSTANCE.hangUp()
            AlertTools.alert("对方未响应")
            finish()
        }
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun loadView() {
        // The keypad grid is set up before the number check, so the adapter is attached even when
        // the page closes right away.
        initBoard()
        if (TextUtils.isEmpty(callNum)) {
            AlertTools.alert("要拨打的电话号为空")
            VCallManager.INSTANCE.writeLog(TAG, "loadView,要拨打的电话号为空")
            finish()
            return
        }
        // Only the masked form of the number is shown; clickNum later replaces this text with the
        // typed DTMF digits.
        binding.phoneNumTv.text = AppTools.obscurePhone(callNum)
        Log.w(TAG, "loadView() called,要拨打的电话为$callNum")
        VCallManager.INSTANCE.writeLog(TAG, "loadView,要拨打的callNum=$callNum")

        binding.closeView.setDClickListener {
            VCallManager.INSTANCE.writeLog(TAG, "hungUpPhone_点击了挂断按钮")
            VCallManager.INSTANCE.hangUp()
            finish()
        }

        // Shows the keypad in place of the image buttons; hideTv reverses both visibilities, and
        // both handlers reset the adapter data to the same key list.
        binding.boardCb.setDClickListener {
            Log.w(TAG, "initViews: boardCb click")
            mNumAdapter.data = dataList
            binding.rv.visibility = View.VISIBLE
            binding.imagesContainer.visibility = View.GONE
        }

        binding.hideTv.setDClickListener {
            Log.w(TAG, "initViews: hideTv click")
            mNumAdapter.data = dataList
            binding.rv.visibility = View.GONE
            binding.imagesContainer.visibility = View.VISIBLE
        }

        // Both boxes share CallOutCheckedListener, and the second argument, 0 here and 1 for
        // hungCb, is what sets them apart.
        binding.mutCb.setOnCheckedChangeListener(CallOutCheckedListener(this, 0))

        binding.hungCb.setOnCheckedChangeListener(CallOutCheckedListener(this, 1))
    }

    // The adapter's data setter is internal to the adapter library
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun initBoard() {
        binding.rv.layoutManager = GridLayoutManager(this, 3)
        // Centres the three-column grid on the screen: with a 1080-pixel width and dp2px(330f)
        // giving 990, delX is (1080 − 990) / 2 = 45, passed as the decoration's third argument.
        val delX: Float =
            (AppUtils.deviceWidth() - AppUtils.dp2px(330f)) / 2f
        // Adds the decoration only once, so spacing does not stack if initBoard runs again on the
        // same RecyclerView.
        if (binding.rv.itemDecorationCount <= 0) {
            binding.rv.addItemDecoration(
                GridSpaceItemDecoration(
                    3,
                    18f.dp2px(),
                    delX.toInt()
                )
            )
        }
        binding.rv.adapter = mNumAdapter
        mNumAdapter.data = dataList
    }

    private val mNumAdapter: NumAdapter by lazy {
        NumAdapter(::clickNum)
    }
    internal var mDTMFStr: String = ""
    /**
     * Each key is appended and shown even before the call connects, so pressing 1 then # shows
     * "1#". A tone is sent only once mCallConfirmed is true, so keys pressed earlier are never
     * sent.
     */
    internal fun clickNum(key: String?) {
        if (TextUtils.isEmpty(key)) {
            VCallManager.INSTANCE.writeLog(TAG, "clickNum_点击了DTMF,但是输入内容为空,不处理")
            return
        }
        mDTMFStr = "$mDTMFStr$key"
        binding.phoneNumTv.text = mDTMFStr
        if (!mCallConfirmed) {
            VCallManager.INSTANCE.writeLog(TAG, "clickNum_点击了DTMF,但是对方还没接电话,不处理")
            return
        }
        // key is non-null here, because empty and null keys return at the first check.
        VCallManager.INSTANCE.sendDTMF(key!!)
    }

    private fun registerPhone() {
        VCallManager.INSTANCE.writeLog(TAG, "registerPhone_注册话机")
        // Registers as the stored phone number when it is non-empty, and falls back to the agent
        // name otherwise.
        val sipUserName =
            if (!TextUtils.isEmpty(SipUtils.fetchPhoneNum())) SipUtils.fetchPhoneNum() else SipUtils.fetchAgentName()
        VCallManager.INSTANCE.register(
            sipUserName,
            SipUtils.fetchSipId(),
            SipUtils.fetchSipPassword(),
            SipUtils.fetchSipIP(),
            SipUtils.fetchDomain(),
            SipUtils.fetchSipPort()
        )
    }

    override fun setContentLayout() {
        _binding = ActivityCallOutBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the delay checks and call callbacks for this page before it reports back to the H5
        // caller.
        mNetTask?.cancel()
        VCallManager.INSTANCE.writeLog(TAG, "onDestroy_拨打页面销毁,是否来自H5=$xContactId")
        VCallManager.INSTANCE.removePhoneListener(this)
        // Only pages started with an xContactId post the result. It is a JSON MakeCallBean
        // carrying the dialled number and that id, sent as a JSCallEvent.
        if (!TextUtils.isEmpty(xContactId)) {
            VCallManager.INSTANCE.writeLog(TAG, "onDestroy_当前拨打来自于H5,发通知刷新H5")
            val bean = MakeCallBean()
            bean.called = callNum
            bean.xContactId = xContactId
            val message = Gson().toJson(bean)
            EventBus.getDefault().post(JSCallEvent(message))
            Log.d(TAG, "onDestroy()来自H5页面点击进来,要给H5返回数据")
        }
    }

    override fun onBackPressed() {
        // 禁用返回键
    }

    override fun onUploadLogResult(requestMsg: String?, resultCode: Int) {
        Log.d(TAG, "onUploadLogResult() called with: tag = $requestMsg, resultCode = $resultCode")
    }

    override fun onCallState(state: Int, status: Int) {
        Log.w(TAG, "onCallState() called with: callStateCode = $state, callStatusCode = $status")
        VCallManager.INSTANCE.writeLog(
            TAG,
            "onCallState,正在拨打的电话为$callNum,callStateCode = $state,callStatusCode=$status"
        )
        // State 6 is logged as a disconnect: it alerts, saves the record if not yet saved, and
        // then picks on status whether to close the page.
        if (state == 6) {
            VCallManager.INSTANCE.writeLog(
                TAG,
                "onCallState,电话断开,正在拨打的电话为$callNum,callStatusCode=$status"
            )
            // The alert text depends on connectivity, so the user is told about a missing network
            // rather than only a plain disconnect.
            if (!AppUtils.isConnected()) {
                VCallManager.INSTANCE.writeLog(
                    TAG,
                    "onCallState,电话断开,正在拨打的电话为$callNum,当前网络没有连接"
                )
                AlertTools.alert(
                    getStrings(
                        R.string.no_net_tips
                    )
                )
            } else {
                VCallManager.INSTANCE.writeLog(
                    TAG,
                    "onCallState,电话断开,正在拨打的电话为$callNum,当前有网络连接"
                )
                AlertTools.alert("电话断开")
            }

            // This runs before mCallConfirmed is reset at the end of this method, so a connected
            // call is saved with status 1. A record onStop already wrote is not written again.
            if (!mSaveDBAlready) saveRecordToDB()
            // 200, 480 and every unlisted status close the page here, and unlisted ones also show
            // the raw code. 603 does not close it; the hang-up button's own handler calls finish.
            when (status) {
                200 -> {
                    Log.d(TAG, "onCallState: 对方接通后正常挂断")
                    finish()
                }
                480 -> {
                    Log.d(TAG, "onCallState: 对方拒接")
                    finish()
                }
                603 -> {
                    Log.d(TAG, "onCallState: 我自己挂断")
                }
                else -> {
                    AlertTools.alert("电话断开callStatusCode=$status")
                    finish()
                }
            }
        }
        // Any state other than 5, including 6 once the record is saved above, clears
        // mCallConfirmed. DTMF, mute and hold then treat the call as not connected.
        if (state == 5) {
            VCallManager.INSTANCE.writeLog(
                TAG,
                "onCallState,拨打的电话接通了,拨打的电话为$callNum"
            )
            mCallConfirmed = true
            model.cancelTimeOut()
            startVoiceTime = System.currentTimeMillis()
            // The callback updates both the on-screen time and callDuration; callDuration is the
            // duration written to the record on save.
            model.inCallTimeUpdate { text, timeMilli ->
                binding.timeTv.text = text
                callDuration = timeMilli
            }
            // Applies a mute chosen while the call was still ringing, since onMuteChanged skipped
            // VCallManager until now.
            if (isMicOff) {
                VCallManager.INSTANCE.writeLog(
                    TAG,
                    "onCallState,在接通之前用户点击了静音需要做静音处理,拨打的电话为$callNum"
                )
                VCallManager.INSTANCE.mute()
            }
        } else mCallConfirmed = false
    }

    /**
     * The flag is set first so a later onStop or disconnect does not save again. The nickname
     * comes from the address book by number, and is null for an empty number.
     */
    fun saveRecordToDB() {
        mSaveDBAlready = true
        val dbNickName: String? = if (!TextUtils.isEmpty(callNum)) {
            val find = AppDB.instance.addressDao().queryNameByPhone(callNum!!)
            Log.w(TAG, "loadView: 查找通讯录callNum为$callNum,查到的名字是$find")
            find
        } else {
            Log.w(TAG, "loadView: 查找通讯录callNum为空,是否接通=$mCallConfirmed")
            null
        }

        // Connected calls are saved with status 1 and others with status 0. Both carry the same
        // open time, current duration, nickname and occ id.
        if (mCallConfirmed) {
            //这个是通话的记录
            VCallManager.INSTANCE.writeLog(TAG, "saveRecordToDB_电话接通了保存通话记录")
            val phoneRecord = PhoneRecord()
            phoneRecord.let {
                it.callTime = mCallTime
                it.called = callNum
                it.duration = callDuration
                it.nickname = dbNickName
                it.occCallId = mOccId
                it.status = 1
            }
            RecordManager.INSTANCE.insert(phoneRecord)

        } else {
            VCallManager.INSTANCE.writeLog(TAG, "saveRecordToDB_电话没接通保存通话记录")
            val phoneRecord = PhoneRecord()
            phoneRecord.let {
                it.callTime = mCallTime
                it.called = callNum
                it.duration = callDuration
                it.nickname = dbNickName
                it.occCallId = mOccId
                it.status = 0
            }
            RecordManager.INSTANCE.insert(phoneRecord)
        }

        // Posted after the insert so listeners refreshing the record list can see the new row.
        EventBus.getDefault().post(RefreshRecordEvent())
    }

    override fun onRegistration(state: Int) {
        // Any non-200 result alerts, even outside the register flow; during the register flow a
        // second alert follows below.
        if (state != 200) {
            AlertTools.alert("注册失败code=$state")
        }
        // 如果当前是注册流程
        if (waite4Register) {
            if (state != 200) {
                AlertTools.alert("话机注册失败code$state")
                VCallManager.INSTANCE.writeLog(TAG, "onRegistration_手机重走注册流程失败,code=$state")
            } else {
                VCallManager.INSTANCE.writeLog(TAG, "onRegistration_手机重走注册流程成功,发起打电话操作")
                // Dials only on the first success after this page started registration; later
                // successes are just logged.
                if (!hadCallLoadData) {
                    VCallManager.INSTANCE.writeLog(TAG, "onRegistration_发起打电话,callNum=$callNum")
                    loadData()
                } else {
                    VCallManager.INSTANCE.writeLog(TAG, "onRegistration_已经拨打过电话,不处理,callNum=$callNum")
                }
            }
        }
        // 不是注册流程的话,不用处理
        else {
            if (state != 200) {
                VCallManager.INSTANCE.writeLog(TAG, "onRegistration_普通话机注册失败,不处理,code=$state")
            } else {
                VCallManager.INSTANCE.writeLog(TAG, "onRegistration_普通话机注册成功,不处理")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the page before a disconnect is reported still saves one record, with the status
        // and duration at this moment.
        if (mSaveDBAlready) {
            Log.d(TAG, "onStop() 已经保存过通话记录了,不处理")
        } else {
            Log.d(TAG, "onStop() 没有保存过通话记录了,需要保存")
            saveRecordToDB()
        }
    }

    override fun onIncomingCall(callerNumber: String?, callId: Int) {
    }

    override fun onMessage(message: String) {
        Log.d(TAG, "onMessage() called with: msg = $message")

    }

    /**
     * Holds, resumes or hangs up the current call when a system call starts or ends.
     * @param event SysCallEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSysCallEvent(event: SysCallEvent) {
        // When Constants.FLAG_SYSTEM_CALL is false, system calls never affect the VoIP call.
        if (!Constants.FLAG_SYSTEM_CALL) {
            return
        }
        val flag = event.start
        Log.d(TAG, "onSysCallEvent: start=$flag")
        // A connected call is held while a system call runs and resumed when it ends. A call still
        // dialling is hung up when a system call starts, and a system call ending is then ignored.
        if (mCallConfirmed) {
            if (flag) {
                VCallManager.INSTANCE.writeLog(TAG, "onSysCallEvent_通话中,系统来电,挂起")
                Log.d(TAG, "onSysCallEvent: 通话中,系统来电,挂起")
                VCallManager.INSTANCE.hold()
            } else {
                VCallManager.INSTANCE.writeLog(TAG, "onSysCallEvent_通话中,系统挂断电话了,恢复通话")
                Log.d(TAG, "onSysCallEvent: 通话中,系统挂断电话了,恢复通话")
                VCallManager.INSTANCE.unHold()
            }
        } else {
            if (flag) {
                VCallManager.INSTANCE.writeLog(TAG, "onSysCallEvent_拨号中或者已经断开了,系统来电,挂断电话")
                Log.d(TAG, "onSysCallEvent: 拨号中或者已经断开了,系统来电,挂断电话")
                VCallManager.INSTANCE.hangUp()
            } else {
                VCallManager.INSTANCE.writeLog(TAG, "onSysCallEvent_拨号中或者已经断开了,系统挂断电话,不处理")
                Log.d(TAG, "onSysCallEvent: 拨号中或者已经断开了,系统挂断电话,不处理")
            }
        }
    }

    override fun needsEventBus(): Boolean {
        return true
    }
}
