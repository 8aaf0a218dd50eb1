/*
 * Shows a dialog whose message text carries two tappable spans and has confirm and cancel buttons.
 * The spans open CommonWebViewActivity, one passing false and the other true. layoutView inflates
 * the binding first, and initView then builds the spannable message and wires the buttons. Both
 * buttons dismiss the dialog and, when the hosting activity implements ISplashNumListener, forward
 * the choice to it. The dialog's width is derived from the device width.
 */
package cn.evdelin.main.main

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.evdelin.main.R
import cn.evdelin.main.base.BaseDialogFragment
import cn.evdelin.main.databinding.FragmentCallSplashBinding
import cn.evdelin.main.login.CommonWebViewActivity
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.main.widget.PrivateClickSpan

class SplashTipsFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "SplashTipsFragment"
        fun instance(): SplashTipsFragment {
            return SplashTipsFragment()
        }
    }

    private var _binding: FragmentCallSplashBinding? = null
    /**
     * Throws if read before layoutView has assigned _binding.
     */
    private val binding get() = _binding!!
    override fun initView(rootView: View) {
        val agreementListener: PrivateClickSpan.IClickListener =
            object : PrivateClickSpan.IClickListener {
                override fun onClickUser() {
                    Log.d(TAG, "onClickUser() called")
                    CommonWebViewActivity.toWeb(requireActivity(), false)
                }
            }
        val privacyListener: PrivateClickSpan.IClickListener =
            object : PrivateClickSpan.IClickListener {
                override fun onClickUser() {
                    CommonWebViewActivity.toWeb(requireActivity(), true)
                }
            }

        // The spans below use fixed character offsets into this localized string, so the string
        // must be at least 99 characters long or setSpan throws.
        val messageInfo: SpannableString = SpannableString(AppUtils.getLocalStr(R.string.private_content))
        messageInfo.setSpan(
            PrivateClickSpan(agreementListener),
            86,
            92,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        messageInfo.setSpan(
            PrivateClickSpan(privacyListener),
            93,
            99,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        binding.apply {
            confirmTv.visibility = View.VISIBLE
            cancelTv.visibility = View.VISIBLE

            msgTv.text = messageInfo
            // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
            msgTv.movementMethod = LinkMovementMethod.getInstance()

            with(SipUtils) {
                // On confirm, the listener is told first and the dialog is dismissed afterwards.
                confirmTv.setDClickListener {
                    if (requireActivity() is ISplashNumListener) {
                        (requireActivity() as ISplashNumListener).onConfirm()
                    }
                    dismiss()
                }
                cancelTv.setDClickListener {
                    // On cancel the order is reversed: the dialog is dismissed first, then the
                    // listener is notified.
                    dismiss()
                    if (requireActivity() is ISplashNumListener) {
                        (requireActivity() as ISplashNumListener).onCancel()
                    }

                }
            }
        }
    }

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View? {
        _binding = FragmentCallSplashBinding.inflate(inflater, container, false)
        return _binding?.root
    }


    override fun setWith(): Int {
        // Example: on a device 1080 pixels wide, 1080 * 0.84 = 907.2, which toInt truncates to
        // 907.
        return (AppUtils.deviceWidth() * 0.84).toInt()
    }

    override fun setCancel(): Boolean {
        return false
    }
}
