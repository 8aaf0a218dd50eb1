/*
 * Fills the profile tab from the login data SipUtils stores and wires its rows to other screens;
 * log out asks for confirmation in a DialogX MessageDialog first. The binding lives from
 * layoutView to onDestroyView.
 */
package cn.evdelin.main.me

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import cn.evdelin.main.base.BaseFragment
import cn.evdelin.main.databinding.FragmentMeBinding
import cn.evdelin.main.utils.AppTools
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.main.utils.SipUtils.setDClickListener
import com.kongzue.dialogx.dialogs.MessageDialog

/** Tab 3: the agent's name and number; Settings, About us, Company, log out. */
class MeFragment : BaseFragment() {

    private var _binding: FragmentMeBinding? = null
    private val binding get() = _binding!!

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View? {
        _binding = FragmentMeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initView(rootView: View) {
        binding.nameTv.text = SipUtils.fetchAgentName()
        // The number goes through obscurePhone, which hides its middle digits only when the login
        // asks for it; a null number shows as empty.
        binding.numTv.text = AppTools.obscurePhone(SipUtils.fetchPhoneNum())
        // requireActivity() is cast to AppCompatActivity, so this fragment must be hosted by one
        // or the tap throws.
        binding.settingsLl.setDClickListener { SettingsActivity.goSettingsActivity(requireActivity() as AppCompatActivity) }
        binding.aboutLl.setDClickListener { AboutUsActivity.toUs(requireContext()) }
        binding.companyLl.setDClickListener { CompanyActivity.toCompany(requireContext()) }
        binding.logoutTv.setDClickListener {
            MessageDialog.show("提示", "确定要退出登录吗?", "确定", "取消")
                .setOkButtonClickListener { _, _ ->
                    logout()
                    // Returning false lets the dialog close itself after logout runs.
                    false
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view alive.
        _binding = null
    }

    companion object {
        fun instance() = MeFragment()
    }
}
