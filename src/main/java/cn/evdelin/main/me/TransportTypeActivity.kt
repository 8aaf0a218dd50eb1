/*
 * Shows a two-choice picker for the transport type and marks the current one by showing udpView or
 * tcpView. initTransport takes the mark from the user choice or, if none is saved, from the
 * transportType default. Each click saves the choice through saveUserTransportType and calls
 * initTransport again, so the mark moves at once. SettingsActivity reads the same stored value
 * when it resumes.
 */
package cn.evdelin.main.me

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.databinding.ActivityTransportTypeBinding
import cn.evdelin.service.SharedPreferencesHelper

class TransportTypeActivity : BaseActivity() {

    private var _binding: ActivityTransportTypeBinding? = null
    private val binding: ActivityTransportTypeBinding get() = _binding!!

    private fun initTransport() {
        val transportType = SharedPreferencesHelper.getInstance().fetchUserTransportType()
            .ifEmpty { SharedPreferencesHelper.getInstance().transportType }
        // Without a user choice the default transportType is marked; unknown values mark UDP.
        when (transportType) {
            "udp" -> {
                // INVISIBLE rather than GONE keeps the hidden marker's space in the layout.
                binding.udpView.visibility = View.VISIBLE
                binding.tcpView.visibility = View.INVISIBLE
            }
            "tcp" -> {
                binding.udpView.visibility = View.INVISIBLE
                binding.tcpView.visibility = View.VISIBLE
            }
            else -> {
                binding.udpView.visibility = View.VISIBLE
                binding.tcpView.visibility = View.INVISIBLE
            }
        }
    }

    override fun initViews() {
        initTransport()
        // Ignore repeated clicks within 500 ms
        var udpLastClick = 0L
        // Same 500 ms guard as in SettingsActivity: the last-click time is updated even on an
        // ignored click, so tapping steadily every 300 ms saves only once.
        binding.udpLl.setOnClickListener {
            val interval = System.currentTimeMillis() - udpLastClick
            udpLastClick = System.currentTimeMillis()
            if (interval < 500L) {
                return@setOnClickListener
            }
            // After this explicit save the user value is no longer empty, so neither screen falls
            // back to the transportType default any more.
            SharedPreferencesHelper.getInstance().saveUserTransportType("udp")
            initTransport()
        }
        var tcpLastClick = 0L
        binding.tcpLl.setOnClickListener {
            val interval = System.currentTimeMillis() - tcpLastClick
            tcpLastClick = System.currentTimeMillis()
            if (interval < 500L) {
                return@setOnClickListener
            }
            SharedPreferencesHelper.getInstance().saveUserTransportType("tcp")
            initTransport()
        }
        binding.commonTitle.setBackListener { finish() }
    }

    override fun setContentLayout() {
        _binding = ActivityTransportTypeBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    companion object {
        fun goTransportTypeActivity(context: AppCompatActivity) {
            val settingsIntent = Intent(context, TransportTypeActivity::class.java)
            context.startActivity(settingsIntent)
        }
    }
}
