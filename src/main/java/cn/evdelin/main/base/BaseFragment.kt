/*
 * Gives the app's fragments a shared base: the view comes from the subclass's layoutView, then
 * initView runs, and EventBus registration is tied to the view being created and the fragment
 * being destroyed. Dialing checks the global App.app.mOutCalling flag and then sends the number to
 * MainActivity.startMakeCall, the system dialer, or a call-type chooser dialog, chosen by forceSip
 * or the stored call type. Logout tears down call and SIP state before it opens the login screen.
 * ViewModels come from this fragment's own store through the application-wide
 * AndroidViewModelFactory.
 */
package cn.evdelin.main.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import cn.evdelin.main.address.AllRecordFragmentNew
import cn.evdelin.main.c.Constants
import cn.evdelin.main.login.LoginActivity
import cn.evdelin.main.main.CallTimesTipsFragment
import cn.evdelin.main.main.CallTypeSelectFragment
import cn.evdelin.main.main.MainActivity
import cn.evdelin.main.player.MusicPlayerUtils
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppTools
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.manager.VCallManager
import com.vcall.common.App
import com.vcall.common.utils.SpUtil
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {
    companion object {
        const val TAG = "BaseFragment"
    }

    private fun checkActivityOk(): Boolean {
        // activity is checked for null first, because requireActivity() throws when the fragment
        // is detached.
        return activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing
    }

    private fun goToLoginWithClear() {
        if (!checkActivityOk()) {
            VCallManager.INSTANCE.writeLog(TAG, "goToLoginWithClear_如果当前MainActivity已经销毁,不执行销毁逻辑")
            return
        }
        val intent = Intent(requireActivity(), LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the current task's activities, so pressing
        // back on the login screen cannot return to the logged-out screens.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * A null or empty msg shows only the generic failure text; any other value is appended as a
     * code.
     */
    fun showLoadError(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            AlertTools.alert("加载失败")
        } else {
            AlertTools.alert("加载失败code$msg")
        }
    }

    /**
     * 启动拨打电话Activity
     */
    fun dialPhone(phone: String) {
        VCallManager.INSTANCE.writeLog(TAG, "callPhone 当前正在通话中?=" + App.app.mOutCalling)
        // dialPhoneWithContact repeats this check, so either entry point refuses a second call
        // while one is in progress.
        if (App.app.mOutCalling) {
            AlertTools.alert("当前正在通话中,无法再次发起")
            return
        }
        // With no contact id and forceSip false, the stored call type alone decides how the number
        // is dialed.
        dialPhoneWithContact(phone, null, false)
    }

    /**
     * 启动拨打电话Activity
     */
    fun dialPhoneWithContact(phone: String, xContactId: String?, forceSip: Boolean) {
        VCallManager.INSTANCE.writeLog(TAG, "callPhone 当前正在通话中?=" + App.app.mOutCalling)
        if (App.app.mOutCalling) {
            AlertTools.alert("当前正在通话中,无法再次发起")
            return
        }
        Log.d(
            TAG,
            "callPhone() called with: phone = $phone, xContactId = $xContactId, forceSip = $forceSip"
        )
        // forceSip skips the stored preference and always places the call in-app; the host
        // activity must be a MainActivity and a BaseActivity, or the cast throws.
        if (forceSip) {
            (requireActivity() as MainActivity).startMakeCall(
                javaClass.simpleName,
                requireActivity() as BaseActivity, phone, xContactId
            )
            return
        }
        val callType = SpUtil.fetchCallType()
        Log.d(TAG, "callPhone: callType=${callType},phone=${phone}")
        // Stored type 0 places the call in-app, 1 opens the system dialer, 2 asks the user each
        // time, and any other value is handled like 0.
        when (callType) {
            0 -> {
                (requireActivity() as MainActivity).startMakeCall(
                    javaClass.simpleName,
                    requireActivity() as BaseActivity,
                    phone,
                    xContactId
                )
            }

            1 -> {
                AppTools.jumpSysCall(requireActivity(), phone)
            }

            2 -> {
                // let the user pick the call type each time
                val fragmentTransaction = childFragmentManager.beginTransaction()
                val fm =
                    childFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_CALL_TYPE)
                // A chooser already shown under the same tag is removed first, so repeated taps do
                // not stack dialogs.
                if (fm != null) {
                    childFragmentManager.beginTransaction().remove(fm).commitAllowingStateLoss()
                }
                fragmentTransaction.addToBackStack(null)
                CallTypeSelectFragment.instance { type ->
                    Log.d(TAG, "callPhone: type=${type}")
                    // The chooser's callback places the call in-app for type 0 and opens the
                    // system dialer for any other type, e.g. 1.
                    when (type) {
                        0 -> {
                            (requireActivity() as MainActivity).startMakeCall(
                                javaClass.simpleName,
                                requireActivity() as BaseActivity,
                                phone,
                                xContactId
                            )
                        }

                        else -> {
                            AppTools.jumpSysCall(requireActivity(), phone)
                        }
                    }
                }.show(
                    childFragmentManager,
                    Constants.TAG_FRAGMENT_CALL_TYPE
                )
            }

            else -> {
                (requireActivity() as MainActivity).startMakeCall(
                    javaClass.simpleName,
                    requireActivity() as BaseActivity, phone, xContactId
                )
            }
        }
    }

    /**
     * An active outbound call is hung up before unregistering, and the login screen opens only
     * after the player listeners, the registration flag and the SIP data are cleared.
     */
    fun logout() {
        VCallManager.INSTANCE.writeLog(TAG, "logout,退出登录,是否有正在通话的外呼电话,先挂断?=" + App.app.mOutCalling)
        if (App.app.mOutCalling) {
            VCallManager.INSTANCE.hangUp()
        }
        MusicPlayerUtils.INSTANCE.removeAllListener()
        App.app.mRegisterSuccess = false
        VCallManager.INSTANCE.unRegister()
        SipUtils.clearAll()
        goToLoginWithClear()
    }

    fun showCallTimesTips(msg: String, num: String, callCount: Int) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val fm =
            childFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_CALL_TIMES)
        // A tips dialog already shown under this tag is removed, so only one is visible at a time.
        if (fm != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.remove(fm).commitAllowingStateLoss()
        }
        fragmentTransaction.addToBackStack(null)
        CallTimesTipsFragment.instance(msg, num, callCount, false)
            .show(childFragmentManager, Constants.TAG_FRAGMENT_CALL_TIMES)
    }

    /**
     * Using this fragment's own viewModelStore scopes the ViewModel to the fragment rather than to
     * the activity.
     */
    open fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        return getViewModel(
            viewModelStore,
            modelClass
        )
    }

    /**
     * Its return value is returned directly from onCreateView, so a null result means the fragment
     * has no view and onViewCreated does not run.
     */
    abstract fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View?
    open fun initView(rootView: View) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return layoutView(inflater, container)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (needsEventBus()) {
            // The isRegistered check makes the unregister call safe when registration never took
            // place.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        if (needsEventBus()) {
            // onViewCreated can run again for the same instance when its view is recreated, and
            // EventBus throws on a duplicate register, so the state is checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }

    open fun needsEventBus(): Boolean {
        // By default only AllRecordFragmentNew subscribes; other subclasses must override this to
        // receive events.
        return this is AllRecordFragmentNew
    }

    open fun <T : ViewModel> getViewModel(
        store: ViewModelStore,
        modelClass: Class<T>,
    ): T {
        // ViewModelProvider returns the instance already held in the store for modelClass, and
        // creates one with the App.app factory only on first request.
        return ViewModelProvider(
            store,
            ViewModelProvider.AndroidViewModelFactory.getInstance(App.app)
        ).get(modelClass)
    }
}
