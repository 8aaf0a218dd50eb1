/*
 * Shows a dialog with two options and reports the tapped one as an integer to the callback given
 * to the companion factory, then closes itself. Tapping sipLl passes 0 and sysLl passes 1. Each
 * listener keeps its own last-click time, so double taps are filtered per option. The dialog is
 * three quarters of the device width wide.
 */
package cn.evdelin.main.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evdelin.main.base.BaseDialogFragment
import cn.evdelin.main.databinding.FragmentCallTypeSelectBinding
import cn.evdelin.main.utils.AppUtils

class CallTypeSelectFragment : BaseDialogFragment() {

    private var _binding: FragmentCallTypeSelectBinding? = null
    private val binding get() = _binding!!

    /**
     * Set by instance(); clicks check isInitialized, so a fragment built another way just
     * dismisses without reporting.
     */
    lateinit var call: (Int) -> Unit

    override fun initView(rootView: View) {
        binding.sipLl.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L
            override fun onClick(v: View) {
                val nowTime = System.currentTimeMillis()
                val diffTime = nowTime - lastClickTime
                // Updated even when the click is dropped, so taps every 400 ms keep being ignored
                // after the first; the first click passes because 0 makes the difference huge.
                lastClickTime = System.currentTimeMillis()
                // Ignore repeated clicks within 500 ms
                if (diffTime < 500) {
                    return
                }
                if (::call.isInitialized) call(0)
                dismiss()
            }
        })
        binding.sysLl.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L
            override fun onClick(v: View) {
                val nowTime = System.currentTimeMillis()
                val diffTime = nowTime - lastClickTime
                lastClickTime = System.currentTimeMillis()
                // Ignore repeated clicks within 500 ms
                if (diffTime < 500) {
                    return
                }
                if (::call.isInitialized) call(1)
                dismiss()
            }
        })
    }

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View? {
        _binding = FragmentCallTypeSelectBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun setWith(): Int {
        // For example, a deviceWidth of 1080 gives 810.
        return (AppUtils.deviceWidth() * 0.75).toInt()
    }

    companion object {
        fun instance(call: (Int) -> Unit): CallTypeSelectFragment {
            return CallTypeSelectFragment().apply {
                this.call = call
            }
        }
    }
}
