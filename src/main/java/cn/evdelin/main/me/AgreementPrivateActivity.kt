/*
 * Shows two rows that each open CommonWebViewActivity: the agreement row passes false and the
 * private row passes true, the same flags SplashTipsFragment gives its two spans. The title bar's
 * back action finishes the activity.
 */
package cn.evdelin.main.me

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.databinding.ActivityAgreementPrivateBinding
import cn.evdelin.main.login.CommonWebViewActivity
import cn.evdelin.main.utils.SipUtils

/**
 * 用户协议与隐私条款
 */
class AgreementPrivateActivity : BaseActivity() {

    companion object {
        /**
         * Takes an AppCompatActivity rather than any Context, so it can only be started from an
         * activity.
         */
        fun goPrivateActivity(context: AppCompatActivity) {
            context.startActivity(Intent(context, AgreementPrivateActivity::class.java))
        }
    }

    private var _binding: ActivityAgreementPrivateBinding? = null
    private val binding get() = _binding!!

    override fun setContentLayout() {
        _binding = ActivityAgreementPrivateBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initViews() {
        binding.apply {
            with(SipUtils) {
                agreementLl.setDClickListener {
                    CommonWebViewActivity.toWeb(this@AgreementPrivateActivity, false)
                }
                privateLl.setDClickListener {
                    CommonWebViewActivity.toWeb(this@AgreementPrivateActivity, true)
                }
            }

            // The back action only finishes this activity and does nothing else.
            commonTitle.setBackListener { finish() }
        }
    }

}
