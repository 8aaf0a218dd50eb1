/*
 * A login screen that fills in the stored enterprise and password and checks the fields in a fixed
 * order before calling the model. Success forgets the password unless the save box is ticked, then
 * opens the main screen and finishes. The verify code sends the same credentials to the code
 * screen. An update check starts with the views, and any GoMainEvent closes this screen.
 */
package cn.evdelin.main.login

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.login.listeners.DialogButtonClickListener
import app.login.listeners.LoginClickListener
import cn.evdelin.main.R
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.bean.GoMainEvent
import cn.evdelin.main.databinding.ActivityLoginBinding
import cn.evdelin.main.main.MainActivity
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.main.utils.SipUtils.setDClickListener
import cn.evdelin.main.widget.PrivateClickSpan
import cn.evdelin.service.manager.VCallManager
import com.kongzue.dialogx.dialogs.MessageDialog
import com.vcall.common.utils.getStrings
import com.vcall.common.utils.toWeb
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Login with enterprise, account and password. The privacy terms must be agreed to first. A device
 * the account has not used before is sent on to the code screen.
 */
class LoginActivity : BaseActivity() {

    private var _binding: ActivityLoginBinding? = null
    /**
     * Valid from setContentLayout until onDestroy clears _binding. Any access after that throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Created on first use, which is the update check started from initViews.
     */
    private val model by lazy { getViewModel(LoginModel::class.java) }

    /**
     * The password field's shown state. Each toggle flips it, so starting false means the first
     * tap shows plain text.
     */
    private var pwdVisible = false

    override fun setContentLayout() {
        _binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun needsEventBus(): Boolean = true

    override fun initViews() {
        binding.areaEt.setText(SipUtils.fetchUserArea())
        val pwd = SipUtils.fetchPWD()
        binding.pwdEt.setText(pwd)
        // The save box starts ticked only when a stored password exists. A null or empty one
        // leaves it unticked.
        binding.savePwdCb.isChecked = !TextUtils.isEmpty(pwd)
        binding.pwdEyeTv.setOnClickListener(LoginClickListener(this, 0))
        binding.nameClearTv.setOnClickListener(LoginClickListener(this, 1))
        binding.savePwdCb.setOnClickListener(LoginClickListener(this, 2))
        binding.saveFl.setOnClickListener(LoginClickListener(this, 3))
        binding.agreeCb.setOnClickListener(LoginClickListener(this, 4))
        binding.agreeTv.text = agreementText()
        binding.agreeTv.movementMethod = LinkMovementMethod.getInstance()
        binding.loginBtn.setDClickListener { login() }
        checkUpdate()
    }

    /** "我已阅读并同意《用户协议》和《隐私政策》", the two titles linking their pages. */
    private fun agreementText(): SpannableString {
        // R.string.login_agreement must contain both bracketed titles. If either is absent,
        // indexOf gives -1 and setSpan throws.
        val text = SpannableString(getString(R.string.login_agreement))
        val agreement = text.indexOf("《用户协议》")
        val privacy = text.indexOf("《隐私政策》")
        // Each title with its brackets is six characters, so the span covers index to index + 6.
        // The agreement link passes false and the privacy link passes true.
        text.setSpan(PrivateClickSpan(object : PrivateClickSpan.IClickListener {
            override fun onClickUser() = CommonWebViewActivity.toWeb(this@LoginActivity, false)
        }), agreement, agreement + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(PrivateClickSpan(object : PrivateClickSpan.IClickListener {
            override fun onClickUser() = CommonWebViewActivity.toWeb(this@LoginActivity, true)
        }), privacy, privacy + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    private fun login() {
        // Enterprise and account are trimmed, but the password is not, so its spaces count.
        val area = binding.areaEt.text.toString().trim()
        val username = binding.nameEt.text.toString().trim()
        val pwd = binding.pwdEt.text.toString()
        // The first failing check alerts and ends the call. For example, with both enterprise and
        // account empty, only the enterprise alert shows.
        when {
            TextUtils.isEmpty(area) -> AlertTools.alert("企业不能为空")
            TextUtils.isEmpty(username) -> AlertTools.alert("账号不能为空")
            TextUtils.isEmpty(pwd) -> AlertTools.alert("密码不能为空")
            !binding.agreeCb.isChecked -> AlertTools.alert("请先阅读并同意《用户协议》和《隐私政策》")
            !AppUtils.isConnected() -> AlertTools.alert(getStrings(R.string.no_net_tips))
            // A visible loading view means a request is already running, so a repeat tap does
            // nothing. It comes after the checks so their alerts still show.
            binding.progress.isLoadingShow() -> return
            else -> {
                // Shown before the request and hidden first in both callbacks.
                binding.progress.showLoading()
                model.login(true, username, area, pwd, null, null, {
                    binding.progress.hideLoading()
                    // The model remembers the password; without the box it is forgotten again.
                    if (!binding.savePwdCb.isChecked) {
                        SipUtils.savePWD(null)
                    }
                    MainActivity.toMain(this)
                    // Finishing removes login from the back stack once the main screen is opened.
                    finish()
                }, { code, msg ->
                    binding.progress.hideLoading()
                    // TextUtils.equals copes with a null code, which simply falls to the error
                    // display.
                    if (TextUtils.equals(CODE_NEED_VERIFY, code)) {
                        // Credentials are passed on unchanged so the code screen can complete the
                        // same login.
                        SendCodeActivity.goToCode(this, username, area, pwd)
                    } else {
                        showRequestError(code, msg)
                    }
                })
            }
        }
    }

    private fun checkUpdate() {
        // The empty second lambda means a failed update check shows nothing. A null remarks is
        // passed to the listeners as an empty string.
        model.checkUpdate({ force, url, remarks ->
            val text = if (TextUtils.isEmpty(remarks)) "修改bug,优化体验" else remarks
            // A forced update shows one button and cannot be cancelled. An optional one offers
            // confirm and cancel, tagged 0 and 1 against 2 for forced.
            if (force) {
                MessageDialog.show("版本更新", text, "立即升级")
                    .setCancelable(false)
                    .setOkButtonClickListener(DialogButtonClickListener(url, remarks ?: "", 2))
            } else {
                MessageDialog.show("版本更新", text, "确定", "取消")
                    .setOkButtonClickListener(DialogButtonClickListener(url, remarks ?: "", 0))
                    .setCancelButtonClickListener(DialogButtonClickListener(url, remarks ?: "", 1))
            }
        }, { })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoMainEvent(@Suppress("unused") event: GoMainEvent) {
        // Any GoMainEvent on the bus closes this screen, delivered on the main thread.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after super.onDestroy, so later binding access throws.
        _binding = null
    }

    companion object {
        const val TAG = "LoginActivity"

        /** The backend's answer for a device the account has not used before. */
        const val CODE_NEED_VERIFY = "1008003"

        fun toLogin(context: Context) {
            // A plain intent with no flags, so screens already on the stack stay.
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        @JvmStatic
        fun onTogglePwdVisible(activity: LoginActivity, view: View) {
            activity.pwdVisible = !activity.pwdVisible
            // Switching the transformation method and then moving the cursor to the text length
            // keeps editing at the end in both modes.
            activity.binding.pwdEt.transformationMethod = if (activity.pwdVisible)
                HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            activity.binding.pwdEt.setSelection(activity.binding.pwdEt.text.length)
        }

        @JvmStatic
        fun onClearNameClick(activity: LoginActivity, view: View) {
            // Only the account is cleared. The enterprise and password fields keep their text.
            activity.binding.nameEt.setText("")
        }

        /** The remember-password box: unticked, the stored password goes at once. */
        @JvmStatic
        fun onSavePwdClick(activity: LoginActivity, view: View) {
            if (!activity.binding.savePwdCb.isChecked) {
                SipUtils.savePWD(null)
            }
        }

        /** The remember-password row ticks its box. */
        @JvmStatic
        fun onSaveFlClick(activity: LoginActivity, view: View) {
            // performClick toggles the box and runs its own click listener, as a direct tap would.
            activity.binding.savePwdCb.performClick()
        }

        @JvmStatic
        fun onAgreePrivateClick(activity: LoginActivity, view: View) {
            // Only logs the state. The box is read again at login.
            VCallManager.INSTANCE.writeLog(TAG, "onAgreePrivateClick,同意隐私政策=${activity.binding.agreeCb.isChecked}")
        }

        @JvmStatic
        fun onUpdateWebClick(url: String, remarks: String, dialog: MessageDialog, view: View): Boolean {
            VCallManager.INSTANCE.writeLog(TAG, "推荐更新url=$url,remarks=$remarks,点击确认去浏览器更新.")
            toWeb(url)
            // Returning false lets the dialog close after the page is opened.
            return false
        }

        @JvmStatic
        fun onUpdateIgnoreClick(url: String, remarks: String, dialog: MessageDialog, view: View): Boolean {
            VCallManager.INSTANCE.writeLog(TAG, "推荐更新url=$url,remarks=$remarks,用户忽略了本次更新.")
            // Only logs, and returning false closes the dialog.
            return false
        }

        /** The forced update's button opens the download page and keeps the dialog. */
        @JvmStatic
        fun onForceUpdateOk(url: String, remarks: String, dialog: MessageDialog, view: View): Boolean {
            VCallManager.INSTANCE.writeLog(TAG, "强制更新url=$url,remarks=$remarks,点击确认去浏览器更新.")
            toWeb(url)
            return true
        }
    }
}
