/*
 * Shows a settings screen whose rows summarize the stored call type, transport, codec and ICE
 * choice, read through SpUtil or SharedPreferencesHelper. onResume rebuilds every summary, so a
 * value changed on a sub-screen opened from these rows appears once the user comes back. Those
 * sub-screens are started from initViews behind a 500 ms click guard. The ICE checkbox is the only
 * setting edited here. The companion's onIceCheckedChanged writes the choice and related prefs and
 * posts an IceServiceEvent, and initIce detaches the listener while it shows the stored value.
 */
package cn.evdelin.main.me

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity

import app.ui.listeners.SwitchCheckedListener
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.databinding.ActivitySettingsBinding
import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.manager.bean.IceServiceEvent

import com.vcall.common.utils.SpUtil

import org.greenrobot.eventbus.EventBus

class SettingsActivity : BaseActivity() {

    private var _binding: ActivitySettingsBinding? = null
    /**
     * Throws if read before setContentLayout has set _binding, so every method using binding
     * relies on that having run first.
     */
    private val binding: ActivitySettingsBinding get() = _binding!!

    //初始化通话号码选择设置
    private fun initCallType() {
        // Values 1, 0 and 2 get their own labels, and any other stored value shows the same label
        // as 0.
        val callType = SpUtil.fetchCallType()
        Log.d("BaseActivity", "initCallType: callType=$callType")
        when (callType) {
            1 -> binding.callNumTypeTv.text = "本机拨打"
            0 -> binding.callNumTypeTv.text = "SIP呼叫"
            2 -> binding.callNumTypeTv.text = "拨打时选择"
            else -> {
                binding.callNumTypeTv.text = "SIP呼叫"
            }
        }
    }

    //ice开关设置
    private fun initIce() {
        val sUtil = SharedPreferencesHelper.getInstance()
        val code = sUtil.fetchUserICE()
        // -1 means the user never chose, so the box follows the iceEnable default; 0 and 1 are
        // explicit choices, and any other value leaves the box as it is. The listener is off
        // meanwhile, so showing a value saves nothing.
        binding.iceCb.setOnCheckedChangeListener(null)
        when (code) {
            -1 -> {
                val default = sUtil.iceEnable
                binding.iceCb.isChecked = default
            }
            0 -> binding.iceCb.isChecked = false
            1 -> binding.iceCb.isChecked = true
        }
        binding.iceCb.setOnCheckedChangeListener(SwitchCheckedListener.settingsListener)
    }

    override fun initViews() {
        // Ignore repeated clicks within 500 ms
        var codeLastClick = 0L
        // Each row keeps its own last-click time in its lambda. The time is updated on every
        // click, even an ignored one. Clicks at 1000, 1300 and 1700 ms open the screen once: the
        // first passes because the start value 0 gives a huge interval, and the next two are only
        // 300 and 400 ms apart.
        binding.codeLl.setOnClickListener {
            val interval = System.currentTimeMillis() - codeLastClick
            codeLastClick = System.currentTimeMillis()
            if (interval < 500L) {
                return@setOnClickListener
            }
            CodecActivity.goCodeActivity(this@SettingsActivity)
        }
        var connectTypeLastClick = 0L
        binding.connectTypeLl.setOnClickListener {
            val interval = System.currentTimeMillis() - connectTypeLastClick
            connectTypeLastClick = System.currentTimeMillis()
            if (interval < 500L) {
                return@setOnClickListener
            }
            TransportTypeActivity.goTransportTypeActivity(this@SettingsActivity)
        }
        var callNumTypeLastClick = 0L
        binding.callNumTypeLl.setOnClickListener {
            val interval = System.currentTimeMillis() - callNumTypeLastClick
            callNumTypeLastClick = System.currentTimeMillis()
            if (interval < 500L) {
                return@setOnClickListener
            }
            CallTypeActivity.goCallTypeActivity(this@SettingsActivity)
        }
        var agreementPrivateLastClick = 0L
        binding.agreementPrivateLl.setOnClickListener {
            val interval = System.currentTimeMillis() - agreementPrivateLastClick
            agreementPrivateLastClick = System.currentTimeMillis()
            if (interval < 500L) {
                return@setOnClickListener
            }
            AgreementPrivateActivity.goPrivateActivity(this@SettingsActivity)
        }
        binding.commonTitle.setBackListener { finish() }
    }

    /**
     * Runs each time the screen returns to the front, so values saved in TransportTypeActivity and
     * the other sub-screens show up without restarting this one.
     */
    override fun onResume() {
        super.onResume()
        initCallType()
        initTransportType()
        initCodec()
        initIce()
    }

    //修改传输类型顶部信息
    private fun initTransportType() {
        // An empty user choice falls back to the stored transportType default. In both cases only
        // "tcp" shows TCP, and any other string shows UDP. For example, no user choice and a
        // default of "tcp" gives TCP.
        val transportType = SharedPreferencesHelper.getInstance().fetchUserTransportType()
        if (TextUtils.isEmpty(transportType)) {
            val type = SharedPreferencesHelper.getInstance().transportType
            if (type == "udp") {
                binding.connectTypeTv.text = "UDP"
            } else if (type == "tcp") {
                binding.connectTypeTv.text = "TCP"
            } else {
                binding.connectTypeTv.text = "UDP"
            }
        } else {
            if (transportType == "udp") {
                binding.connectTypeTv.text = "UDP"
            } else if (transportType == "tcp") {
                binding.connectTypeTv.text = "TCP"
            } else {
                binding.connectTypeTv.text = "UDP"
            }
        }
    }

    //初始化编码格式
    private fun initCodec() {
        // A stored user codec wins. Otherwise the first entry of the comma-separated updateCodeC
        // list is shown, so "G722,PCMA" shows G722.
        val code = SharedPreferencesHelper.getInstance().fetchUserCodec()
        var codeStr: String? = null
        if (TextUtils.isEmpty(code)) {
            val updateCodeC = SharedPreferencesHelper.getInstance().updateCodeC
            if (!TextUtils.isEmpty(updateCodeC)) {
                val codecs = updateCodeC!!.split(",")
                if (codecs.isNotEmpty()) {
                    codeStr = codecs[0]
                }
            }
        } else {
            codeStr = code
        }
        // codeStr is empty when nothing is stored or the list starts with a comma, since ",PCMA"
        // splits to an empty first entry; OPUS is then shown.
        if (TextUtils.isEmpty(codeStr)) {
            binding.codeTv.text = "OPUS"
        } else {
            binding.codeTv.text = codeStr
        }
    }

    override fun setContentLayout() {
        _binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    companion object {
        //ice开关设置,0代表false,1代表true
        @JvmStatic
        fun onIceCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Writing 1 or 0 replaces the -1 state that initIce reads, so after the first toggle
            // the box no longer follows the iceEnable default.
            if (isChecked) {
                SharedPreferencesHelper.getInstance().saveUserICE(1)
            } else {
                SharedPreferencesHelper.getInstance().saveUserICE(0)
            }
            if (isChecked) {
                // The STUN server is only set when enabling; turning ICE off changes just
                // iceEnable and leaves the stored server as it is.
                SharedPreferencesHelper.getInstance().setICEStunService("203.0.113.10")
                SharedPreferencesHelper.getInstance().setIceEnable(true)
            } else {
                SharedPreferencesHelper.getInstance().setIceEnable(false)
            }
            // Posted after all prefs are written, so a subscriber that reads
            // SharedPreferencesHelper on this event sees the new values.
            EventBus.getDefault().post(IceServiceEvent())
        }

        fun goSettingsActivity(context: AppCompatActivity) {
            val settingsIntent = Intent(context, SettingsActivity::class.java)
            context.startActivity(settingsIntent)
        }
    }
}
