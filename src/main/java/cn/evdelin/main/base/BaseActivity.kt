/*
 * Base activity that runs a fixed startup order (layout, optional EventBus registration, views,
 * data) and logs each lifecycle step through VCallManager. When the last tracked activity is
 * destroyed, it shuts the whole process down. Audio permission works in stages: checkPermission
 * posts a DispatchRunnable to the UI thread, and runCheckPermission either calls the callback at
 * once or shows an explanation dialog. The real RxPermissions request is made in
 * getPermissionsReal, which onPermissionConfirmClick calls. callPhone chooses a call route from
 * the stored call type, and logout ends SIP state and restarts at login in a fresh task.
 */
package cn.evdelin.main.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.login.listeners.DialogButtonClickListener
import app.util.functions.SwitchFunction
import app.vcall.dispatch.DispatchRunnable
import cn.evdelin.main.c.Constants
import cn.evdelin.main.call.CallInActivity
import cn.evdelin.main.login.LoginActivity
import cn.evdelin.main.main.CallTypeSelectFragment
import cn.evdelin.main.main.MainActivity
import cn.evdelin.main.player.MusicPlayerUtils
import cn.evdelin.main.player.UUHandler
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.manager.VCallManager
import com.kongzue.dialogx.dialogs.MessageDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.vcall.common.App
import com.vcall.common.log.HttpLogHandler
import com.vcall.common.utils.ActivityStackManager
import com.vcall.common.utils.SpUtil
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Shows a dialog the user cannot cancel before the system prompt appears. Cancel only shows an
     * alert, and returning false lets DialogX close the dialog.
     */
    private fun getPermissions(function: () -> Unit) {
        MessageDialog.show("权限说明", "录音权限是语音通话的必须权限,是否开启?", "确定", "取消")
            .setOkButtonClickListener(DialogButtonClickListener(this, function))
            .setCancelButtonClickListener { _, _ ->
                AlertTools.alert("录音权限未开启,您将无法使用语音通话功能")
                false
            }
            .setCancelable(false)
    }

    @SuppressLint("CheckResult")
    private fun getPermissionsReal(function: () -> Unit) {
        // requestEach emits one result per requested permission, so with only RECORD_AUDIO
        // requested the subscriber runs once.
        RxPermissions(this).requestEach(Manifest.permission.RECORD_AUDIO)
            .subscribe({
                if (it.granted) {
                    function()
                    Log.d(TAG, "getPermissions: 1")
                } else if (it.shouldShowRequestPermissionRationale) {
                    Log.d(TAG, "getPermissions: 2")
                    //禁止权限之后返回的结果，权限被拒绝，但是没有点击"不再询问"
                    showPermissionDialog("录音权限是语音通话的必须权限") {
                        getPermissions(function)
                    }
                    SpUtil.setOwnerRefused()
                } else {
                    Log.d(TAG, "getPermissions: 3")
                    //权限被拒绝，点击了"不再询问",
                    //不在提示，且不再询问，我们需要提示用户手动去开启
                    showPermissionDialog("请在设置中打开录音权限") {
                        AppUtils.OpenAppSetting(this)
                    }
                    SpUtil.setOwnerRefused()
                }
            },
            {
                // Error consumer for the RxPermissions stream; without it an error would reach
                // RxJava's global error handler.
                AlertTools.alert("请求权限异常,请重新打开app")
            })
    }

    private fun goToLoginWithClear(){
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK wipes the current task, so Back cannot return to
        // screens from the logged-in session.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * A non-empty message takes priority over the code. For example, ("500", null) shows the busy
     * text ending in "code500", while ("500", "Timeout") shows only "Timeout".
     */
    fun showRequestError(errorCode: String?, message: String?) {
        if (TextUtils.isEmpty(message)) {
            if (TextUtils.isEmpty(errorCode)) {
                AlertTools.alert("系统繁忙，请稍后再试")
            } else {
                AlertTools.alert("系统繁忙，请稍后再试code${errorCode}")
            }
        } else {
            AlertTools.alert(message.toString())
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen rectangle. Edges count as inside: for a field with left 100 and width 200, x=300
     * is inside and x=301 is outside.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x >= left && event.x <= right
                    && event.y >= top && event.y <= bottom)
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false
    }

    fun callPhone(phone: String, contactId:String?=null) {
        VCallManager.INSTANCE.writeLog(TAG,"callPhone 当前正在通话中?="+App.app.mOutCalling)
        // mOutCalling blocks a second outgoing call while one is active.
        if (App.app.mOutCalling) {
            AlertTools.alert("当前正在通话中,无法再次发起")
        } else {

            val callType = SpUtil.fetchCallType()
            Log.d("BaseFragment", "callPhone: callType=$callType,phone=$phone")
            // Call type 1 opens the system dialer, 2 lets the user choose in
            // CallTypeSelectFragment, and any other value calls through MainActivity in the app.
            when (callType) {

                1 -> {
                    AppTools.jumpSysCall(this, phone)
                }
                2 -> {
                    //显示dialog
                    val function:(Int)->Unit = { type ->
                        Log.d("BaseFragment", "callPhone: type=$type")
                        if (type==0) {
                            val intent = Intent()
                            // intent::class refers to the Intent object, so "from" carries
                            // "Intent", not the activity's name.
                            intent.putExtra("from", intent::class.java.simpleName)
                            intent.putExtra("name", phone)
                            intent.putExtra("xContactId",contactId)
                            intent.setClass(this, MainActivity::class.java)
                            startActivity(intent)
                        } else {
                            AppTools.jumpSysCall(this, phone)
                        }
                    }
                    val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                    val prev: Fragment? =
                        supportFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_CALL_TYPE)
                    // Removes any chooser already shown under the same tag, so that only one is
                    // visible at a time.
                    if (prev != null) {
                        val transaction =
                            supportFragmentManager.beginTransaction()
                        transaction.remove(prev).commitAllowingStateLoss()
                    }
                    ft.addToBackStack(null)
                    val newFragment = CallTypeSelectFragment.instance(function)
                    // DialogFragment.show commits its own transaction, adding the fragment under
                    // the tag that the lookup above searches for.
                    newFragment.show(supportFragmentManager, Constants.TAG_FRAGMENT_CALL_TYPE)
                }
                else -> {
                    val intent = Intent()
                    intent.putExtra("from", intent::class.java.simpleName)
                    intent.putExtra("name", phone)
                    intent.putExtra("xContactId",contactId)
                    intent.setClass(this, MainActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    companion object {
        const val TAG = "BaseActivity"

        /** Run by app/vcall/dispatch/DispatchRunnable on the UI thread for checkPermission. */
        @JvmStatic
        fun runCheckPermission(activity: BaseActivity, ok: () -> Unit) {
            // Below API 23, permissions are granted at install time, so ok runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
                val hasPermission = RxPermissions(activity).isGranted(
                    Manifest.permission.RECORD_AUDIO
                )
                if(hasPermission){
                    Log.d(TAG, "checkPermission: ok0")
                    ok()
                }else {
                    // getPermissions is private but can be reached here because a companion object
                    // belongs to the same class.
                    activity.getPermissions(ok)
                }
            } else {
                ok()
            }
        }

        /** BaseActivity's handler has nothing to do with its messages. */
        @JvmStatic
        fun onHandlerMessage(msg: Message) {
        }

        /** The permission dialog's OK: asks Android for the audio permission. */
        @JvmStatic
        fun onPermissionConfirmClick(activity: BaseActivity, function: () -> Unit, dialog: MessageDialog, view: View): Boolean {
            // Starts the system request; returning false lets the dialog close.
            activity.getPermissionsReal(function)
            return false
        }
    }

    private val mHandler = UUHandler(this, SwitchFunction.FUNCTION_0)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture. The
        // event still goes to super afterwards, so the touch is delivered as usual.
        if (ev!=null&&ev.action == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            val v = currentFocus
            if (v != null && isShouldHideInput(v, ev)) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    abstract fun setContentLayout()

    /**
     * 是否有事件订阅，需要复写此方法
     */
    open fun needsEventBus(): Boolean {
        // By default only CallInActivity registers. onCreate and onDestroy both call this, so an
        // override must return the same value each time, or the activity will be left registered
        // or never registered.
        return this is CallInActivity
    }

    open fun initViews() {}

    open fun initData() {}

    open fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(App.app)
        )[modelClass]
    }

    /**
     * Can be called from any thread, because the check and any dialog run on the UI thread.
     */
    fun checkPermission(ok:()->Unit){
        runOnUiThread(DispatchRunnable(this, ok))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VCallManager.INSTANCE.writeLog(TAG,"onCreate,进入${this::class.java.simpleName}页面,onCreate")
        // The layout is set before initViews so that views exist when subclasses look them up. The
        // isRegistered guard avoids the exception EventBus throws on a duplicate register.
        setContentLayout()
        if (needsEventBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
        initViews()
        initData()
        Log.w(
            TAG, "BaseActivity onCreate: activitySize=${ActivityStackManager.getInstance()
                .activitySize()},THIS=${this::class.java.simpleName}"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        VCallManager.INSTANCE.writeLog(TAG,"name=${this::class.java.simpleName},onDestroy")
        if (needsEventBus()){
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
        val activitySize = ActivityStackManager.getInstance().activitySize()
        VCallManager.INSTANCE.writeLog(TAG,"onDestroy,退出${this::class.java.simpleName}页面,activitySize=${activitySize}")
        // Shared teardown runs only when the stack manager reports zero activities. Any activity
        // destroyed while others remain returns here.
        if (ActivityStackManager.getInstance().activitySize()!=0){
            return
        }
        MobclickAgent.onKillProcess(this)
        HttpLogHandler.getInstance().unregister()
        VCallManager.INSTANCE.release()
        MusicPlayerUtils.INSTANCE.release()
        // Ends the process after analytics, HTTP logging, the call manager and the music player
        // have been released.
        System.exit(0)
    }

    override fun onPause() {
        super.onPause()
        VCallManager.INSTANCE.writeLog(TAG,"name=${this::class.java.simpleName},onPause")
    }

    override fun onResume() {
        super.onResume()
        VCallManager.INSTANCE.writeLog(TAG,"name=${this::class.java.simpleName},onResume")
    }

    override fun onStop() {
        super.onStop()
        VCallManager.INSTANCE.writeLog(TAG,"name=${this::class.java.simpleName},onStop")
    }

    fun logout(){
        VCallManager.INSTANCE.writeLog(TAG,"logout,退出登录,是否有正在通话的外呼电话,先挂断?=${App.app.mOutCalling}")
        // An active outgoing call is hung up before SIP is unregistered, and the registration flag
        // is cleared so the app treats itself as unregistered.
        if (App.app.mOutCalling){
            VCallManager.INSTANCE.hangUp()
        }
        MusicPlayerUtils.INSTANCE.removeAllListener()
        App.app.mRegisterSuccess=false
        VCallManager.INSTANCE.unRegister()
        SipUtils.clearAll()
        goToLoginWithClear()
    }

    /**
     * Unlike getPermissions, the OK button calls ok directly. Both buttons return false, so either
     * one closes the dialog.
     */
    fun showPermissionDialog(msg: String, ok:()->Unit){
        MessageDialog.show("权限说明", msg, "确定", "取消")
            .setOkButtonClickListener { _, _ ->
                ok()
                false
            }
            .setCancelButtonClickListener { _, _ ->
                AlertTools.alert("录音权限未开启,您将无法使用语音通话功能")
                false
            }
            .setCancelable(false)
    }
}
