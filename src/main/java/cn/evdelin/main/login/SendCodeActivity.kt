/*
 * Runs the second login step, where a verification code is sent for a known account and entered to
 * finish signing in. goToCode passes username, area and password as extras, and initViews reads
 * them, asks the view model to send a code and wires the buttons and code input. The send callback
 * stores the phone number that login needs and starts the resend countdown. login then submits
 * area, phone and code through the same model and moves to MainActivity on success.
 */
package cn.evdelin.main.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.ui.listeners.MultiClickListener
import cn.evdelin.main.R
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.bean.GoMainEvent
import cn.evdelin.main.databinding.ActivitySendCodeBinding
import cn.evdelin.main.main.MainActivity
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.SipUtils.setDClickListener
import com.jaeger.library.StatusBarUtil
import com.vcall.common.utils.getStrings
import org.greenrobot.eventbus.EventBus

class SendCodeActivity : BaseActivity() {

    /**
     * Fetched on first access, which is the sendCode call made from initViews.
     */
    private val model by lazy {
        getViewModel(SendCodeModel::class.java)
    }

    private var _binding: ActivitySendCodeBinding? = null
    /**
     * Throws if read before setContentLayout or after onDestroy, since it unwraps _binding with
     * !!.
     */
    private val binding get() = _binding!!

    /**
     * Stays null until the send-code success callback supplies it, so login refuses to run until a
     * code has been sent successfully.
     */
    private var mPhone: String? = null
    private var mCode: String? = null
    private var mUsername: String? = null
    private var mArea: String? = null
    private var mPwd: String? = null

    companion object {
        private const val TAG = "CodeLoginActivity"

        /** The screen's buttons: log in, back, send the code again. */
        @JvmStatic
        fun onViewClicked(activity: SendCodeActivity, view: View) {
            // Login and back are ignored while the progress view is loading or after a successful
            // login; sending the code again has no such guard.
            when (view.id) {
                R.id.login_btn -> {
                    Log.d(TAG, "loginBtn onClickWithDoubleCheck() called")
                    if (activity.checkCanClick()) {
                        activity.login()
                    }
                }
                R.id.back_fl -> {
                    Log.d(TAG, "backFl onClickWithDoubleCheck() called")
                    if (activity.checkCanClick()) {
                        activity.finish()
                    }
                }
                R.id.send_tv -> activity.sendCode()
            }
        }

        /**
         * These extra keys must match the ones read in initViews; a null argument is later caught
         * by login's empty checks.
         */
        fun goToCode(context: Context, username: String?, area: String?, pwd: String?) {
            val intent = Intent(context, SendCodeActivity::class.java)
            intent.putExtra("username", username)
            intent.putExtra("area", area)
            intent.putExtra("pwd", pwd)
            context.startActivity(intent)
        }
    }

    /**
     * Set once login succeeds, so further login or back taps are ignored while the screen
     * finishes.
     */
    private var mainOk = false

    override fun initViews() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        intent?.apply {
            mUsername = getStringExtra("username")
            mArea = getStringExtra("area")
            mPwd = getStringExtra("pwd")
        }
        // The first code request goes out as soon as the screen opens, without a tap on send.
        sendCode()
        val clickListener = MultiClickListener(this)
        binding.loginBtn.setDClickListener(clickListener::onClick)
        binding.backFl.setDClickListener(clickListener::onClick)
        binding.codeInput.setOnInputListener {
            mCode = it
            Log.d(TAG, "initView() called,mCode=${mCode}")
            AppUtils.hideSoftKeyboard(this@SendCodeActivity)
        }
        binding.sendTv.setDClickListener(clickListener::onClick)

        binding.codeInput.fetchFirstEt()?.let {
            AppUtils.showSoftInputFromWindow(this@SendCodeActivity, it)
        }
    }

    /**
     * True only while no login has succeeded and nothing is loading; for example, a second login
     * tap during a pending request returns false.
     */
    private fun checkCanClick(): Boolean {
        return !mainOk && !binding.progress.isLoadingShow()
    }

    private fun login() {
        Log.d(TAG, "login() called,mCode=$mCode")
        // The checks run in order and the first failure alerts and returns, so only one message
        // shows at a time.
        if (TextUtils.isEmpty(mUsername)) {
            AlertTools.alert("账号不能为空")
            return
        }
        if (TextUtils.isEmpty(mArea)) {
            AlertTools.alert("企业不能为空")
            return
        }
        if (TextUtils.isEmpty(mPhone)) {
            AlertTools.alert("手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(mPwd)) {
            AlertTools.alert("密码不能为空")
            return
        }
        if (TextUtils.isEmpty(mPwd)) {
            AlertTools.alert("密码不能为空")
            return
        }
        if (binding.codeInput.checkEmpty()) {
            Log.d(TAG, "login() checkEmpty请输入验证码")
            AlertTools.alert("验证码不能为空")
            return
        }
        if (TextUtils.isEmpty(mCode)) {
            AlertTools.alert("验证码不能为空")
            return
        }

        if (!AppUtils.isConnected()) {
            AlertTools.alert(getStrings(R.string.no_net_tips))
            return
        }
        // checkCanClick reads this loading state to block repeat taps until one of the callbacks
        // hides it.
        binding.progress.showLoading()
        model.let {
            //verifyCode -> code登录
            it.login(
                false, null, mArea, null, mPhone,
                mCode,
                {
                    binding.progress.hideLoading()
                    mainOk = true
                    MainActivity.toMain(this@SendCodeActivity)
                    EventBus.getDefault().post(GoMainEvent())
                    finish()
                }, { code, msg ->
                    binding.progress.hideLoading()
                    // This error code gets its own alert; every other failure goes to
                    // showRequestError.
                    if (TextUtils.equals("1008002", code)) {
                        AlertTools.alert("验证码错误")
                    } else {
                        showRequestError(code, msg)
                    }
                }
            )
        }

    }

    private fun sendCode() {
        if (!AppUtils.isConnected()) {
            AlertTools.alert(getStrings(R.string.no_net_tips))
            return
        }
        // On success the model returns the phone number the code went to, which fills mPhone and
        // the tip text; failure code 1008001 has its own alert, and the trailing lambda calls
        // logout().
        model.sendCode(mUsername, mArea, {
            mPhone = it
            if (!TextUtils.isEmpty(mPhone)) {
                binding.tipsTv.visibility = View.VISIBLE
                binding.tipsTv.text = "已向您绑定手机号$mPhone" + "发送验证码,请注意查收"
            }
            // The countdown starts even when the returned number is empty, though the tip text is
            // then left unchanged.
            startTimer()
        }, { code, msg ->
            if (TextUtils.equals("1008001", code)) {
                AlertTools.alert("发送验证码超过次数限制,请稍后发送")
            } else {
                showRequestError(code, msg)
            }
        }) { logout() }
    }

    private fun startTimer() {
        // The send button stays hidden while the model counts down; each tick shows the remaining
        // value with an "s" suffix, and the finish callback brings the button back and hides the
        // counter.
        binding.sendTv.visibility = View.INVISIBLE
        model.startTimer({
            binding.timeLeftTv.visibility = View.VISIBLE
            binding.timeLeftTv.text = it.toString() + "s"
        }) {
            binding.sendTv.visibility = View.VISIBLE
            binding.timeLeftTv.visibility = View.INVISIBLE
        }
    }

    override fun setContentLayout() {
        _binding = ActivitySendCodeBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

}
