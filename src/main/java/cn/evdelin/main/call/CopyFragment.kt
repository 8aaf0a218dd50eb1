/*
 * A small dialog placed at a given distance from the top of the screen. Its one button closes it
 * and calls onCopy on the parent fragment, or on the activity when the parent is not an
 * ICopyListener.
 */
package cn.evdelin.main.call

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evdelin.main.base.BaseDialogFragment
import cn.evdelin.main.databinding.FragmentCopyBinding
import cn.evdelin.main.utils.SipUtils.setDClickListener

/** The paste popup under the dial pad's number: its tap pastes through the parent's ICopyListener. */
class CopyFragment : BaseDialogFragment() {

    private var _binding: FragmentCopyBinding? = null
    private val binding get() = _binding!!

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View? {
        _binding = FragmentCopyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initView(rootView: View) {
        binding.copyTv.setDClickListener {
            // If neither the parent fragment nor the activity implements ICopyListener, the tap
            // only closes the dialog.
            dismiss()
            (parentFragment as? ICopyListener ?: activity as? ICopyListener)?.onCopy()
        }
    }

    override fun onStart() {
        super.onStart()
        // The changed attributes are assigned back so the window applies them. With gravity TOP, y
        // is the offset from the top. requireArguments throws unless the dialog was made by
        // newInstance.
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            gravity = Gravity.TOP
            y = requireArguments().getInt(KEY_TOP)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val KEY_TOP = "top"

        /** top: the popup's distance from the top of the screen, in px. */
        fun newInstance(top: Int) = CopyFragment().apply {
            arguments = android.os.Bundle().apply { putInt(KEY_TOP, top) }
        }
    }
}
