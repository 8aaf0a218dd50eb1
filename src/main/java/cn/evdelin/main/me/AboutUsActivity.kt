/*
 * Shows an about page whose rows copy a business phone number or a company name to the clipboard,
 * and whose upload row asks for confirmation before sending local logs. Each pair of views (text1
 * with right1, text2 with right2) runs the same copy steps, so tapping either view in a pair
 * copies the same value. On confirmation, uploadLog hands LogReport the device id from
 * SharedPreferencesHelper and the phone number and SIP id from SipUtils. The confirm tap, the
 * cancel tap and the page's destruction are each recorded through VCallManager.writeLog.
 */
package cn.evdelin.main.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View

import cn.evdelin.main.R
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.databinding.ActivityAboutUsBinding
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.main.utils.ToastUtil
import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.log.LogReport
import cn.evdelin.service.manager.VCallManager

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

import com.vcall.common.App

class AboutUsActivity : BaseActivity() {

    companion object {
        const val TAG = "AboutUsActivity"

        /**
         * Opens this page with a plain explicit intent that carries no extras.
         */
        fun toUs(context: Context) {
            val intent = Intent(context, AboutUsActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var _binding: ActivityAboutUsBinding? = null
    /**
     * Valid only after setContentLayout has assigned _binding; any earlier access throws.
     */
    private val binding get() = _binding!!
    override fun setContentLayout() {
        _binding = ActivityAboutUsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initViews() {
        binding.apply {
            commonTitle.setBackListener {
                finish()
            }
            with(SipUtils) {
                text1.setDClickListener {
                    // The success toast is shown first, and then the phone number is copied as
                    // plain text with the clip label "Label".
                    ToastUtil.show(R.string.copy_success)
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("Label", SipUtils.BUSINESS_PHONE)
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                }
                right1.setDClickListener {
                    ToastUtil.show(R.string.copy_success)
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("Label", SipUtils.BUSINESS_PHONE)
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                }
                text2.setDClickListener {
                    ToastUtil.show(R.string.copy_success)
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies a fixed company name rather than a SipUtils value; right2 below
                    // copies the same text.
                    val mClipData = ClipData.newPlainText("Label", "示例公司")
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                }
                right2.setDClickListener {
                    ToastUtil.show(R.string.copy_success)
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("Label", "示例公司")
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                }
                uploadTv.setDClickListener {
                    MessageDialog.show("提示", "确定要上传本地日志吗?", "确定", "取消")
                        .setOkButtonClickListener(object : OnDialogButtonClickListener<MessageDialog> {
                            override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
                                // The upload is started first, and only then is the confirm click
                                // logged.
                                uploadLog()
                                VCallManager.INSTANCE.writeLog(TAG, "initView_点击上传日志按钮")
                                return false
                            }
                        }).setCancelButtonClickListener(object : OnDialogButtonClickListener<MessageDialog> {
                            override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
                                VCallManager.INSTANCE.writeLog(TAG, "initView_点击取消上传按钮")
                                return false
                            }
                        })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The exit is logged after the base class has finished its own teardown.
        VCallManager.INSTANCE.writeLog(TAG, "onDestroy,退出关于我们页面")
    }

    fun uploadLog() {
        // The identifiers are read when this runs, so the upload carries whatever device id, phone
        // number and SIP id are stored at the moment the user confirms.
        LogReport.INSTANCE.uploadInner(App.app, SharedPreferencesHelper.getInstance().fetchDeviceIdStore(), SipUtils.fetchPhoneNum(), SipUtils.fetchSipId(), true, null)
    }
}
