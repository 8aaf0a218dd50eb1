/*
 * Shows which audio codec is selected and lets the user choose OPUS, G711 or G729. initCodeC takes
 * the user's saved codec from SharedPreferencesHelper. If that is empty, it falls back to the
 * first entry of the comma-separated updateCodeC list, then makes the matching indicator view
 * visible. Each row click saves the chosen name as the user codec. It then records the name
 * through SpUtil.setCallingModifyCodec while App.getApp().mOutCalling is true, or passes it to
 * VCallManager.codeCInfo otherwise, shows a short alert and finishes. setContentLayout must run
 * before initViews, since both use the binding it creates.
 */
package cn.evdelin.main.me

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.databinding.ActivityCodecBinding
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.manager.VCallManager
import com.vcall.common.App
import com.vcall.common.utils.SpUtil

class CodecActivity : BaseActivity() {

    companion object {

        fun goCodeActivity(context: AppCompatActivity) {
            context.startActivity(Intent(context, CodecActivity::class.java))
        }

    }


    private var _binding: ActivityCodecBinding? = null
    private val binding: ActivityCodecBinding
        get() = _binding!!


    private fun initCodeC() {

        // This is a var because a null or empty saved value is replaced by the fallback below;
        // TextUtils.isEmpty treats null and "" alike.
        var codec = SharedPreferencesHelper.getInstance().fetchUserCodec()
        if (TextUtils.isEmpty(codec)) {
            val updateCodeC = SharedPreferencesHelper.getInstance().updateCodeC
            if (!TextUtils.isEmpty(updateCodeC)) {
                // Example: updateCodeC "G729,OPUS" splits into [G729, OPUS], so G729 is marked.
                val codecs = updateCodeC!!.split(",")
                if (codecs.isNotEmpty()) {
                    //当前只拿第一个
                    codec = codecs[0]
                }
            }
        }

        // Matching is exact and case-sensitive. A null, empty or unknown name such as "g711" or
        // "PCMU" falls to else and marks OPUS, the same as when nothing is stored.
        when (codec) {
            "OPUS" -> {
                binding.opusView.visibility = View.VISIBLE
                binding.g711View.visibility = View.INVISIBLE
                binding.g729View.visibility = View.INVISIBLE
            }
            "G711" -> {
                binding.opusView.visibility = View.INVISIBLE
                binding.g711View.visibility = View.VISIBLE
                binding.g729View.visibility = View.INVISIBLE
            }
            "G729" -> {
                binding.opusView.visibility = View.INVISIBLE
                binding.g711View.visibility = View.INVISIBLE
                binding.g729View.visibility = View.VISIBLE
            }
            else -> {

                binding.opusView.visibility = View.VISIBLE
                binding.g711View.visibility = View.INVISIBLE
                binding.g729View.visibility = View.INVISIBLE
            }
        }

    }

    override fun setContentLayout() {
        _binding = ActivityCodecBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    override fun initViews() {
        initCodeC()

        // clicks within 500 ms of the previous one are ignored
        var opusLastClick = 0L
        binding.opusLl.setOnClickListener {
            val interval = System.currentTimeMillis() - opusLastClick
            opusLastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            SharedPreferencesHelper.getInstance().saveUserCodec("OPUS")
            // The codec was already saved above in both cases. This flag only decides whether the
            // name goes to SpUtil.setCallingModifyCodec or straight to VCallManager.codeCInfo.
            if(App.getApp().mOutCalling){

                SpUtil.setCallingModifyCodec("OPUS")
            }else{

                VCallManager.INSTANCE.codeCInfo("OPUS")
            }
            AlertTools.alertShort("修改成功")
            finish()
        }

        var g711LastClick = 0L
        // This follows the same flow as the OPUS row with "G711", using its own debounce
        // timestamp, so it is not blocked by a recent tap on another row.
        binding.g711Ll.setOnClickListener {
            val interval = System.currentTimeMillis() - g711LastClick
            g711LastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            SharedPreferencesHelper.getInstance().saveUserCodec("G711")

            if(App.getApp().mOutCalling){

                SpUtil.setCallingModifyCodec("G711")
            }else{

                VCallManager.INSTANCE.codeCInfo("G711")
            }

            AlertTools.alertShort("修改成功")
            finish()
        }

        var g729LastClick = 0L
        // This is the same flow for "G729". Like the other rows, it calls finish right after the
        // alert, and the marked indicator is not updated on this screen.
        binding.g729Ll.setOnClickListener {
            val interval = System.currentTimeMillis() - g729LastClick
            g729LastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            SharedPreferencesHelper.getInstance().saveUserCodec("G729")

            if(App.getApp().mOutCalling){

                SpUtil.setCallingModifyCodec("G729")
            }else{

                VCallManager.INSTANCE.codeCInfo("G729")
            }
            AlertTools.alertShort("修改成功")
            finish()
        }

        binding.commonTitle.setBackListener {
            finish()
        }
    }
}
