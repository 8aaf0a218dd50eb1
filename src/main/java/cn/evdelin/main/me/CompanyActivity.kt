/*
 * Static screen that inflates the company-info layout through view binding and only wires the
 * title's back action to finish(). toCompany accepts any Context to launch it, and the binding
 * must be created in setContentLayout before initViews reads it.
 */
package cn.evdelin.main.me

import android.content.Context
import android.content.Intent
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.databinding.ActivityCompanyInfoBinding

class CompanyActivity : BaseActivity() {

    companion object {

        fun toCompany(context: Context) {
            context.startActivity(Intent(context, CompanyActivity::class.java))
        }

    }

    private var _binding: ActivityCompanyInfoBinding? = null
    private val binding: ActivityCompanyInfoBinding
        get() = _binding!!

    override fun setContentLayout() {
        _binding = ActivityCompanyInfoBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    override fun initViews() {
        binding.commonTitle.setBackListener {
            finish()
        }
    }


}
