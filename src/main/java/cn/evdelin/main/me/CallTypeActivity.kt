/*
 * Shows which of three stored call-type values is active and lets the user pick another.
 * setContentLayout inflates the view binding, then initViews marks the current value read from
 * SpUtil.fetchCallType by making exactly one indicator view visible, and attaches a click handler
 * to each row. A row click writes 0, 1 or 2 back through SpUtil.setCallType, shows a short alert
 * and finishes the activity. The indicators are set only once, in initViews, so a new choice is
 * only seen the next time this screen opens.
 */
package cn.evdelin.main.me

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.databinding.ActivityCallTypeBinding
import cn.evdelin.main.utils.AlertTools
import com.vcall.common.utils.SpUtil

class CallTypeActivity : BaseActivity() {

    companion object {

        fun goCallTypeActivity(context: AppCompatActivity) {
            context.startActivity(Intent(context, CallTypeActivity::class.java))
        }

    }

    private var _binding: ActivityCallTypeBinding? = null
    /**
     * Reading this before setContentLayout has assigned _binding throws, because of the !!.
     */
    private val binding: ActivityCallTypeBinding
        get() = _binding!!

    /**
     * 初始化呼叫方式
     */
    private fun initCallType() {

        // Any value other than 0 or 1 goes to else, so the select row is marked both for 2 and for
        // any unexpected stored value such as -1.
        when (SpUtil.fetchCallType()) {
            0 -> {
                binding.sipView.visibility = View.VISIBLE
                binding.sysView.visibility = View.INVISIBLE
                binding.selectView.visibility = View.INVISIBLE
            }
            1 -> {
                binding.sipView.visibility = View.INVISIBLE
                binding.sysView.visibility = View.VISIBLE
                binding.selectView.visibility = View.INVISIBLE
            }
            else -> {
                binding.sipView.visibility = View.INVISIBLE
                binding.sysView.visibility = View.INVISIBLE
                binding.selectView.visibility = View.VISIBLE
            }
        }

    }


    override fun setContentLayout() {
        _binding = ActivityCallTypeBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    override fun initViews() {
        initCallType()

        // clicks within 500 ms of the previous one are ignored
        var sipLastClick = 0L
        binding.sipLl.setOnClickListener {
            val interval = System.currentTimeMillis() - sipLastClick
            // The timestamp is refreshed before the check, so ignored taps also restart the
            // window. The first tap always passes because the start value is 0. After an accepted
            // tap at 10000 ms, a tap at 10300 is ignored, and so is one at 10700, since it is
            // measured from 10300.
            sipLastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            SpUtil.setCallType(0)
            AlertTools.alertShort("修改成功")
            finish()
        }

        // Each row keeps its own timestamp, so a quick tap on one row and then another is not
        // filtered, and whichever runs last wins.
        var sysLastClick = 0L
        binding.sysLl.setOnClickListener {
            val interval = System.currentTimeMillis() - sysLastClick
            sysLastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            SpUtil.setCallType(1)
            AlertTools.alertShort("修改成功")
            finish()
        }

        var selectLastClick = 0L
        binding.selectLl.setOnClickListener {
            val interval = System.currentTimeMillis() - selectLastClick
            selectLastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            SpUtil.setCallType(2)
            AlertTools.alertShort("修改成功")
            finish()
        }


        binding.commonTitle.setBackListener {
            finish()
        }
    }
}
