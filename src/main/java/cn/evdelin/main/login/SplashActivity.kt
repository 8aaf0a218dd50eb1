/*
 * Decides at launch whether to show the privacy consent dialog or go straight on to the main or
 * login screen. initViews resets three stored code timers to 0, then checkUmeng either posts the
 * dialog after 100 ms or calls goMain. The dialog's answers arrive through onConfirm and onCancel.
 * Every path to the next screen goes through a SplashRunnable posted on the root view, and
 * goMainOrLogin picks MainActivity or LoginActivity by the saved login state.
 */
package cn.evdelin.main.login

import android.util.Log
import app.login.listeners.SplashRunnable
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.c.Constants
import cn.evdelin.main.databinding.ActivitySplashBinding
import cn.evdelin.main.main.ISplashNumListener
import cn.evdelin.main.main.MainActivity
import cn.evdelin.main.main.SplashTipsFragment
import cn.evdelin.main.utils.SipUtils
import com.umeng.message.PushAgent
import com.vcall.common.App
import com.vcall.common.utils.SpUtil
import com.vcall.common.utils.UMengHelper
import kotlin.system.exitProcess

open class SplashActivity : BaseActivity(), ISplashNumListener {

    private var _binding: ActivitySplashBinding? = null
    private val binding get() = _binding!!

    override fun initViews() {
        // Push start runs here only when consent was stored earlier; on first launch UMeng is set
        // up in onConfirm instead.
        if (SpUtil.fetchUMengOk()) {
            PushAgent.getInstance(this).onAppStart()
        }
        SipUtils.saveCodeTime(SendCodeModel.CODE_TIME_KEY, 0)
        SipUtils.saveCodeTime("login_forget_key", 0)
        SipUtils.saveCodeTime("me_forget_key", 0)
        checkUmeng {
            goMain(it)
        }
    }

    private fun checkUmeng(callback: (Boolean) -> Unit) {
        if (!SpUtil.fetchUMengOk()) {
            showPrivate()
        } else {
            // Passes true, so a returning user with stored consent waits 800 ms, while
            // goMain(false) after confirming waits only 10 ms.
            callback.invoke(true)
        }
    }

    private fun goMain(fromPrivate: Boolean) {
        val delay = if (fromPrivate) 800L else 10L
        binding.root.postDelayed(SplashRunnable(this, 1), delay)
    }

    private fun showPrivate() {
        binding.root.postDelayed(SplashRunnable(this, 0), 100L)
    }

    override fun onCancel() {
        // Declining the terms ends the whole process, not just this screen.
        exitProcess(0)
    }

    override fun onConfirm() {
        SpUtil.setUMengOk()
        initUmeng()
        goMain(false)
    }

    private fun initUmeng() {
        Log.d("UMengHelper", "initUmeng,SplashActivity界面用户点击同意后初始化.")
        UMengHelper.init(App.app)
    }

    override fun setContentLayout() {
        _binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    private fun showSplashDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_SPLSH)
        // Removes an earlier dialog under the same tag so that only one is shown;
        // commitAllowingStateLoss avoids an exception if the state is already saved.
        if (prev != null) {
            supportFragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss()
        }
        ft.addToBackStack(null)
        SplashTipsFragment.instance().show(supportFragmentManager, Constants.TAG_FRAGMENT_SPLSH)
    }

    companion object {
        /** Run by app/login/listeners/SplashRunnable after the short wait of showPrivate. */
        @JvmStatic
        fun showPrivateDialog(activity: SplashActivity) {
            activity.showSplashDialog()
        }

        /** Run by app/login/listeners/SplashRunnable once the splash has shown long enough. */
        @JvmStatic
        fun goMainOrLogin(activity: SplashActivity) {
            if (SipUtils.loginStateOk()) {
                MainActivity.toMain(activity)
            } else {
                LoginActivity.toLogin(activity)
            }
            // Finishing the splash keeps Back on the next screen from returning to it.
            activity.finish()
        }
    }

}
