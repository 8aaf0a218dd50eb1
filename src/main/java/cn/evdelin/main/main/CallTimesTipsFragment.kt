/*
 * Shows a dialog built only from the Bundle that instance writes: the message, an optional confirm
 * button and whether it may be cancelled. initView reads the same keys back. Confirming dismisses
 * first and then hands the stored number to whichever of the parent fragment or activity
 * implements ICallNumListener.
 */
package cn.evdelin.main.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evdelin.main.base.BaseDialogFragment
import cn.evdelin.main.databinding.FragmentCallTimesTipsBinding
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.SipUtils.setDClickListener

/**
 * The call-count tips before a call: the backend's message; when showButton is 1 the agent may
 * call anyway, which the parent's ICallNumListener does.
 */
class CallTimesTipsFragment : BaseDialogFragment() {

    private var _binding: FragmentCallTimesTipsBinding? = null
    /**
     * Valid only between layoutView and onDestroyView; reading it outside that span throws, since
     * _binding is null there.
     */
    private val binding get() = _binding!!

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View? {
        _binding = FragmentCallTimesTipsBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun initView(rootView: View) {
        val args = requireArguments()
        binding.msgTv.text = args.getString(KEY_MSG)
        binding.confirmTv.visibility = if (args.getInt(KEY_SHOW_BUTTON) == 1) View.VISIBLE else View.GONE
        // The parent fragment is tried before the activity; if neither implements ICallNumListener
        // the tap only dismisses. A missing number is passed on as an empty string.
        binding.confirmTv.setDClickListener {
            dismiss()
            (parentFragment as? ICallNumListener ?: activity as? ICallNumListener)?.onConfirm(args.getString(KEY_NUM) ?: "")
        }
        binding.cancelTv.setDClickListener { dismiss() }
    }

    /**
     * The dialog is 80% of the screen width in pixels: on a 1080 px wide screen, 864.
     */
    override fun setWith(): Int = (AppUtils.deviceWidth() * 0.8).toInt()

    /**
     * Comes from the cancelable flag given to instance; requireArguments throws if the fragment
     * was created without arguments.
     */
    override fun setCancel(): Boolean = requireArguments().getBoolean(KEY_CANCELABLE)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view alive.
        _binding = null
    }

    companion object {
        private const val KEY_MSG = "msg"
        private const val KEY_NUM = "num"
        private const val KEY_SHOW_BUTTON = "showButton"
        private const val KEY_CANCELABLE = "cancelable"

        fun instance(msg: String, num: String, showButton: Int, cancelable: Boolean) = CallTimesTipsFragment().apply {
            arguments = android.os.Bundle().apply {
                putString(KEY_MSG, msg)
                putString(KEY_NUM, num)
                putInt(KEY_SHOW_BUTTON, showButton)
                putBoolean(KEY_CANCELABLE, cancelable)
            }
        }
    }
}
