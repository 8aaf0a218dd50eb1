/*
 * Hosts the app's main screen: a four-page ViewPager with a tab bar, opening on the dial page at
 * index 2, and a listener on VCallManager for call, registration and message callbacks. On start
 * it resets the registration flag, requests the IP, token and update info through MainModel,
 * registers the phone, and posts two delayed MainActivityTask runs that lead to the notification,
 * overlay and general permission prompts. Registration results from onRegistration feed
 * App.mRegisterSuccess, and EventBus events switch pages, start FloatingButtonService or force a
 * token request. Because the binding is created in setContentLayout and cleared in onDestroy,
 * binding is usable only between those two calls.
 */
package cn.evdelin.main.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.login.listeners.DialogButtonClickListener
import app.main.tasks.MainActivityTask
import cn.evdelin.main.R
import cn.evdelin.main.address.OutCallFragment
import cn.evdelin.main.address.RecordFragment
import cn.evdelin.main.base.BaseFragment
import cn.evdelin.main.bean.GoRecordEvent
import cn.evdelin.main.c.Constants
import cn.evdelin.main.call.BaseCallOutActivity
import cn.evdelin.main.call.CallFragment
import cn.evdelin.main.call.CallInActivity
import cn.evdelin.main.databinding.ActivityMainBinding
import cn.evdelin.main.me.MeFragment
import cn.evdelin.main.push.FloatingButtonService
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.manager.VCallManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.kongzue.dialogx.dialogs.MessageDialog
import com.vcall.common.App
import com.vcall.common.bean.LoginForceCheckTokenEvent
import com.vcall.common.bean.NotificationEvent
import com.vcall.common.utils.NotificationUtils
import com.vcall.common.utils.SpUtil
import com.vcall.common.utils.UMengHelper
import com.vcall.common.utils.toWeb
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = Constants.PATH_ACTIVITY_MAIN)
class MainActivity : BaseCallOutActivity() {
    private var _binding: ActivityMainBinding? = null

    /**
     * Throws once _binding is null, so any use after onDestroy, or before setContentLayout has
     * run, crashes.
     */
    private val binding: ActivityMainBinding
        get() = _binding!!

    /**
     * The pending back-press timer; it is non-null and not disposed only during the 2.5 second
     * window after the first back press.
     */
    private var exitDisposable: Disposable? = null

    /**
     * The index order here fixes the page positions used throughout: 0 out-call, 1 records, 2
     * dialer, 3 me.
     */
    private val fragments: ArrayList<BaseFragment> by lazy {
        val list = ArrayList<BaseFragment>()
        list.add(OutCallFragment.instance())
        list.add(RecordFragment.instance())
        list.add(CallFragment.instance())
        list.add(MeFragment.instance())
        list
    }

    private val model: MainModel by lazy {
        getViewModel(MainModel::class.java)
    }

    /**
     * Set only after initData has called registerPhone, so tab selections before that point do not
     * register a second time.
     */
    private var mFirstRegister = false

    override fun initData() {
        // Registers this activity for phone callbacks; onDestroy removes it, so the two must stay
        // paired.
        VCallManager.INSTANCE.addPhoneListener(this)
        //申请通知权限--弹窗确定之后跳转到设置页面
        binding.viewPager.postDelayed(MainActivityTask(this, 0), 300L)
        // The first registration; its outcome arrives later through onRegistration.
        model.registerPhone()
        mFirstRegister = true
    }

    override fun initViews() {
        if(!UMengHelper.mSuccess){
            VCallManager.INSTANCE.writeLog("UMengHelper", "initView,友盟注册deviceToken失败,重新注册.")
            UMengHelper.regDeviceToken(App.getApp())
        }else{
            VCallManager.INSTANCE.writeLog("UMengHelper", "initView,友盟注册deviceToken成功,无需注册.")
        }
        // Cleared before any new registration result, so mRegisterSuccess only turns true once
        // onRegistration reports code 200.
        App.getApp().mRegisterSuccess = false
        model.requestIp()
        checkToken()
        checkUpdate() //检查更新
        binding.viewPager.postDelayed(MainActivityTask(this, 1), 300L)
        Log.d(TAG, "initView() called,register=${App.getApp().mRegisterSuccess}")
        StatusBarUtil.setLightMode(this)
        binding.viewPager.adapter = MainFragmentAdapter(supportFragmentManager, fragments)
        // A limit of 4 with four pages keeps every fragment alive instead of recreating it when
        // the user swaps tabs.
        binding.viewPager.offscreenPageLimit = 4
        binding.tabLayout.setupWithViewPagers(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Page 3 is MeFragment, which needs white status bar text; every other page
                // switches back to dark text.
                if (position == 3) {
                    //我的页面，字体颜色为白色
                    StatusBarUtil.setDarkMode(this@MainActivity)
                } else {
                    Log.d(TAG, "onPageSelected() called with: position = $position")
                    StatusBarUtil.setLightMode(this@MainActivity)
                }
                // Selecting the dialer page re-registers the phone each time, but only once
                // initData has done the first registration.
                if (position == 2 && mFirstRegister) {
                    Log.d(TAG, "onPageSelected: 点击了拨号盘页面,注册一下")
                    model.registerPhone()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Starts on the dialer without animation; the change from page 0 to page 2 fires
        // onPageSelected.
        binding.viewPager.setCurrentItem(2, false)
    }

    //再按一次退出: 计时未结束时再次返回才真正退出
    override fun onBackPressed() {
        // First press: exitDisposable is null or already disposed, so it shows the toast and
        // starts a 2500 ms timer. A second press within that window finishes the activity. Once
        // the timer completes, its observer counts as disposed, so the next press is treated as a
        // first press again.
        val disposable = exitDisposable
        if (disposable != null && !disposable.isDisposed) {
            super.onBackPressed()
            // Disposes and clears the timer so the state resets once the activity has handled the
            // back press.
            if (exitDisposable != null) {
                exitDisposable?.dispose()
                exitDisposable = null
            }
        } else {
            AlertTools.alert(getString(R.string.toast_exit))
            exitDisposable = Observable.timer(2500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { }
        }
    }

    /**
     * With notifications enabled it moves on to the overlay check; otherwise it asks for
     * notifications first and skips the overlay prompt in that pass.
     */
    private fun checkNotice() {
        if (NotificationUtils.isNotifyEnabled(App.getApp())) {
            VCallManager.INSTANCE.writeLog(TAG, "onResume 开启了通知")
            checkAlertPermission()
        } else {
            VCallManager.INSTANCE.writeLog(TAG, "onResume 没有开启通知")
            showNotificationPermission {
                //跳转到通知的设置页面
                NotificationUtils.jumpNoticeSetting(this)
            }
        }
    }

    private fun checkAlertPermission() {
        // Prompts only while SipUtils.showFloatTips holds; pressing cancel on the prompt calls
        // SipUtils.notShowFloatTips.
        if (SipUtils.showFloatTips) {
            if (AppTools.checkAlertPermission()) {
                VCallManager.INSTANCE.writeLog(TAG, "startFloatingButtonService,开启了悬浮窗权限.")
            } else {
                VCallManager.INSTANCE.writeLog(TAG, "startFloatingButtonService,没有开启悬浮窗权限.")
                showAlertPermission {
                    // Below API 23 the confirm button does nothing, since
                    // startFloatingButtonService needs Settings.canDrawOverlays.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startFloatingButtonService()
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing intent or extra counts as false, so only intents built with push=true jump to
        // the records page.
        val fromPush = intent?.getBooleanExtra("push", false) ?: false
        Log.d(TAG, "onNewIntent: fromPush=$fromPush")
        if (fromPush) {
            //来自push的消息
            binding.viewPager.setCurrentItem(1, false)
        }
    }


    private fun showNotificationPermission(function: () -> Unit) {
        //提示开启通知权限
        MessageDialog.show(
            "提示",
            "为了能够收到来电提醒,需要您打开通知",
            "确定",
            "取消"
        )
            .setOkButtonClickListener ({ _, _ ->
                function()
                // Returning false lets DialogX dismiss the dialog after the button runs.
                false
            })
            .setCancelButtonClickListener ({ _, _ ->
                false
            })
            .setCancelable(false)
    }

    private fun checkToken() {
        // The time check lives in SipUtils; the time is saved before the request, so a failing
        // request still waits out the next interval.
        if (!SipUtils.shouldCheckToken()) {
            Log.d(TAG, "checkToken: 无需checkToken")
            return
        }
        Log.d(TAG, "checkToken: 执行checkToken")
        SipUtils.saveCheckTokenTime()
        // The callback runs logout, so whatever MainModel treats as a token failure signs the user
        // out.
        model.requestToken {
            //登出
            logout()
        }
    }

    private fun checkUpdate() {
        // The first callback picks the dialog by the force flag; the second, failure callback does
        // nothing.
        model.checkUpdate({ force, url, remarks ->
            if (force) {
                showForce(url, remarks) //强制更新
            } else {
                showCommonDialog(url, remarks) //普通更新
            }
        }, { })
    }

    override fun setContentLayout() {
        // This is the only place _binding is set, so it must run before initViews touches binding.
        _binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
        StatusBarUtil.setTranslucentForImageViewInFragment(
            this,
            0,
            null
        )
    }

    //region 各种dialog的弹窗
    private fun showCommonDialog(url: String, remarks: String?) {
        //普通更新
        MessageDialog.show(
            "版本更新",
            if (TextUtils.isEmpty(remarks)) "修改bug,优化体验" else remarks,
            "确定","取消"
        )
            .setOkButtonClickListener(DialogButtonClickListener(url, remarks ?: "", 4))
            .setCancelButtonClickListener(DialogButtonClickListener(url, remarks ?: "", 5))
    }

    /**
     * This dialog has no cancel button and cannot be cancelled, so the only way out is the upgrade
     * button, which returns true and keeps the dialog open.
     */
    private fun showForce(url: String, remarks: String?) {
        //强制更新
        MessageDialog.show(
            "版本更新",
            if (TextUtils.isEmpty(remarks)) "修改bug,优化体验" else remarks,
            "立即升级"
        )
            .setCancelable(false)
            .setOkButtonClickListener(DialogButtonClickListener(url, remarks ?: "", 3))
    }

    //悬浮窗权限的弹窗
    private fun showAlertPermission(function: () -> Unit) {
        MessageDialog.show(
            "权限说明",
            "为了能够在手机桌面收到来电提醒,需要您打开悬浮窗权限",
            "确定", "取消"
        )
            .setOkButtonClickListener ({ _, _ ->
                function()
                false
            })
            .setCancelButtonClickListener ({ _, _ ->
                SipUtils.notShowFloatTips()
                false
            })
            .setCancelable(false)
    }

    //endregion

    override fun onCallState(callStateCode: Int, callStatusCode: Int) {
        super.onCallState(callStateCode, callStatusCode)
        VCallManager.INSTANCE.writeLog(
            TAG,
            "onCallState() called with: callStateCode = $callStateCode, callStatusCode = $callStatusCode"
        )
    }

    override fun onUploadLogResult(tag: String?, resultCode: Int) {
        super.onUploadLogResult(tag, resultCode)
        Log.d(TAG, "onUploadLogResult() called with: tag = $tag, resultCode = $resultCode")
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
        VCallManager.INSTANCE.removePhoneListener(this)
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    /**
     * Forwards each notification's title and message as extras to FloatingButtonService.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationEvent(event: NotificationEvent) {
        val i = Intent(this, FloatingButtonService::class.java)
        i.putExtra("title", event.title)
        i.putExtra("msg", event.msg)
        startService(i)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but checkToken's time gate in SipUtils keeps requests from
        // repeating on each resume.
        checkToken() //检查token
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun startFloatingButtonService() {
        // With overlay permission missing, it opens the system overlay settings for this package
        // under request code 0; with the permission granted, it only logs.
        if (!Settings.canDrawOverlays(this)) {
            VCallManager.INSTANCE.writeLog(TAG, "startFloatingButtonService,美欧开启了悬浮窗权限,去请求.")
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            startActivityForResult(intent, 0)
        } else {
            VCallManager.INSTANCE.writeLog(TAG, "startFloatingButtonService,开启了悬浮窗权限.")
        }
    }

    override fun onMessage(msg: String) {
        super.onMessage(msg)
        Log.d(TAG, "onMessage() called with: msg = $msg")
    }


    override fun onIncomingCall(displayName: String?, callID: Int) {
        super.onIncomingCall(displayName, callID)
        // The incoming-call screen opens only if checkPermission runs its ok callback; a null
        // display name becomes an empty string.
        checkPermission(ok = {
            CallInActivity.start(this, displayName ?: "")
        })
        Log.d(TAG, "onIncomingCall() called with: displayName = $displayName, callID = $callID")
    }

    override fun onRegistration(registerCode: Int) {
        super.onRegistration(registerCode)
        VCallManager.INSTANCE.writeLog(TAG, "onRegistration code = $registerCode")
        // Code 200 is the only success value; any other code, such as 403, leaves mRegisterSuccess
        // false.
        App.getApp().mRegisterSuccess = registerCode == 200
        Log.d(TAG, "onRegistration,code=$registerCode")
        if (registerCode != 200) {
            // Shows the raw code as a toast only while the dialer page is visible; on other pages
            // the failure is only logged, with the SIP port and connectivity.
            if (binding.viewPager.currentItem == 2) {
                AlertTools.alert(registerCode.toString())
            }
            val connected = AppUtils.isConnected()
            VCallManager.INSTANCE.writeLog(
                TAG,
                "onRegistration,code = $registerCode,port=${SipUtils.fetchSipPort()},网络连接=$connected"
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoRecordEvent(@Suppress("unused") e: GoRecordEvent) {
        binding.viewPager.setCurrentItem(1, false)
    }

    /**
     * Being sticky, it also receives an event posted before this activity registered with
     * EventBus. Unlike checkToken, it skips the time gate and passes an empty callback, so it
     * never logs out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLoginForceCheckTokenEvent(@Suppress("unused") loginForceCheckTokenEvent: LoginForceCheckTokenEvent) {
        VCallManager.INSTANCE.writeLog(TAG, "onLoginForceCheckTokenEvent 登录成功,强制请求token接口")
        model.requestToken { }
    }

    companion object {
        const val TAG = "MainActivity"
        /**
         * Adds no flags, so from a non-activity context the caller must supply any flags a new
         * task needs.
         */
        fun toMain(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /** Run by app/main/tasks/MainActivityTask shortly after initData. */
        @JvmStatic
        fun runInitDataLambda(activity: MainActivity) {
            activity.checkNotice()
        }

        /** Run by app/main/tasks/MainActivityTask shortly after initViews. */
        @JvmStatic
        fun runInitViewLambda(activity: MainActivity) {
            // Asks for permissions only while SpUtil has not recorded a refusal by the owner.
            if (!SpUtil.fetchOwnerRefused()) {
                activity.checkPermission { }
            }
        }

        /** The forced update's button: opens the download page and keeps the dialog. */
        @JvmStatic
        fun showForceOk(url: String, remarks: String, dialog: MessageDialog, view: View): Boolean {
            VCallManager.INSTANCE
                .writeLog(TAG, "showForce,强制更新url=$url,remarks=$remarks,点击确认去浏览器更新.")
            toWeb(url)
            return true
        }

        @JvmStatic
        fun showCommonDialogOk(url: String, remarks: String, dialog: MessageDialog, view: View): Boolean {
            VCallManager.INSTANCE
                .writeLog(TAG, "showCommonDialog,推荐更新url=$url,remarks=$remarks,点击确认去浏览器更新.")
            toWeb(url)
            // Returning false closes the dialog after the browser is opened, so the optional
            // update can be skipped afterwards.
            return false
        }

        @JvmStatic
        fun showCommonDialogCancel(url: String, remarks: String, dialog: MessageDialog, view: View): Boolean {
            VCallManager.INSTANCE
                .writeLog(TAG, "showCommonDialog,推荐更新url=$url,remarks=$remarks,用户忽略了本次更新.")
            // Only logs the skip and closes the dialog; this launch does not show the prompt
            // again.
            return false
        }
    }

}
