/*
 * Runs a dial pad screen: digits from a three-column grid, pasted clipboard text and the delete
 * key edit `inputContent`, and `showContentUI` mirrors it into `inputTv`. The call button runs a
 * fixed chain of checks, then `requestCallNum` asks `CallNumModel` whether a notice must be shown
 * before `realClick` dials. `realClick` dials behind a permission check, clears the input and
 * posts `PauseMusicEvent`. The companion's static handlers take the fragment as a parameter and
 * reach its binding and input directly.
 */
package cn.evdelin.main.call

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.listeners.MultiClickListener
import app.ui.listeners.MultiLongClickListener
import cn.evdelin.main.R
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.base.BaseFragment
import cn.evdelin.main.bean.PauseMusicEvent
import cn.evdelin.main.c.Constants
import cn.evdelin.main.databinding.FragmentCallBinding
import cn.evdelin.main.login.LoginActivity
import cn.evdelin.main.main.ICallNumListener
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.log.LogReport
import com.vcall.common.App
import com.vcall.common.utils.dp2px
import com.vcall.common.utils.fetchCopy
import com.vcall.common.utils.getStrings
import org.greenrobot.eventbus.EventBus

class CallFragment : BaseFragment(), ICopyListener, ICallNumListener {

    companion object {
        fun instance() = CallFragment()
        const val TAG = "CallFragment"
        const val SPLIT = "..."

        @JvmStatic
        fun onDeleteLongClick(fragment: CallFragment, v: View?): Boolean {
            if (fragment.inputContent.isNotEmpty()) {
                fragment.inputContent = ""
                fragment.binding.inputTv.text = ""
            }
            return true
        }

        @JvmStatic
        fun onInputLongClick(fragment: CallFragment, v: View?): Boolean {
            // The copy dialog is offset 38dp below the input label's measured height; returning
            // false leaves the long click unconsumed.
            val top = fragment.binding.inputTv.measuredHeight + AppUtils.dp2px(38f)
            fragment.showCopyDialog(top)
            return false
        }

        @JvmStatic
        fun onDeleteClick(fragment: CallFragment, v: View?) {
            if (fragment.inputContent.isNotEmpty()) {
                // Drops only the last character, then re-renders so that truncation is recomputed.
                fragment.inputContent = fragment.inputContent.substring(0, fragment.inputContent.length - 1)
                fragment.showContentUI()
            }
        }
    }

    override fun layoutView(inflater: LayoutInflater, root: ViewGroup?): View? {
        _binding = FragmentCallBinding.inflate(inflater, root, false)
        return binding.root
    }

    private var _binding: FragmentCallBinding? = null
    /**
     * Throws if read before `layoutView` or after `onDestroy` nulls the backing field.
     */
    private val binding: FragmentCallBinding get() = _binding!!
    private val model: CallNumModel by lazy {
        getViewModel(CallNumModel::class.java)
    }
    private val mNumAdapter: NumAdapter by lazy {
        NumAdapter { clickNum(it) }
    }
    /**
     * Holds the full untruncated number; the label may show only its tail. It is internal so the
     * companion handlers can change it.
     */
    internal var inputContent = ""

    private val dataList: ArrayList<String> by lazy {
        // Listed row by row for the three-column grid, so 7-8-9 form the top row and *-0-# the
        // bottom.
        arrayListOf("7", "8", "9", "4", "5", "6", "1", "2", "3", "*", "0", "#")
    }

    override fun initView(rootView: View) {
        binding.inputTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // The label uses 18dp text while empty and 23dp once it holds characters.
                if (TextUtils.isEmpty(binding.inputTv.text.toString())) {
                    binding.inputTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                } else {
                    binding.inputTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        binding.inputTv.setOnLongClickListener(MultiLongClickListener(this, 0))
        binding.rv.layoutManager = GridLayoutManager(requireContext(), 3)
        val edge =
            (AppUtils.deviceWidth() - AppUtils.dp2px(330f)).toFloat() / 2
        // Prevents a second decoration from stacking up when the view is created again.
        if (binding.rv.itemDecorationCount <= 0) {
            binding.rv.addItemDecoration(GridSpaceItemDecoration(3, dp2px(18f), edge.toInt()))
        }
        binding.rv.adapter = mNumAdapter
        mNumAdapter.data = dataList
        binding.deleteView.setOnClickListener(MultiClickListener(this))

        binding.callView.setOnClickListener(object : View.OnClickListener{

            var lastTime = 0L
            override fun onClick(v: View?) {
                // Ignore clicks that follow the previous one within 500 ms
                val currentTime = System.currentTimeMillis()
                val elapsed = currentTime - lastTime
                // `lastTime` is updated even for ignored clicks, so steady rapid tapping keeps
                // being dropped. The first click passes because `lastTime` starts at 0.
                lastTime = System.currentTimeMillis()
                if (elapsed < 500){
                    return
                }
                // The order of checks matters: the log-upload code is caught before the network,
                // login and empty-input checks.
                if (checkUploadLog()){
                    AlertTools.alert("正在上传日志...")
                    Log.d(TAG, "initView: 上传日志")
                    return
                }

                if (!AppUtils.isConnected()){
                    AlertTools.alert(getStrings(R.string.no_net_tips))
                    return
                }

                if (!SipUtils.loginStateOk()){
                    LoginActivity.toLogin(requireActivity())
                    return
                }

                if (inputContent.isEmpty()){
                    AlertTools.alert("请输入手机号")
                    return
                }

                requestCallNum(inputContent) {
                    realClick(inputContent)
                }
            }
        })
        binding.deleteView.setOnLongClickListener(MultiLongClickListener(this, 1))
    }

    // Dialing the special code uploads the logs instead of placing a call
    private fun checkUploadLog(): Boolean {
        // Matches only the exact string `*#` + `CODE_UPLOAD_LOG` + `#`, with no extra digits.
        if (TextUtils.equals(inputContent, "*#${Constants.CODE_UPLOAD_LOG}#")){
            LogReport.INSTANCE.uploadInner(
                App.app,
                SharedPreferencesHelper.getInstance().fetchDeviceIdStore(),
                SipUtils.fetchPhoneNum(),
                SipUtils.fetchSipId(),
                true,
                null,
            )
            return true
        }
        return false
    }

    fun clickNum(num: String) {
        inputContent += num
        showContentUI()
    }

    fun realClick(num: String) {
        Log.d(TAG, "realClick: register=" + App.app.mRegisterSuccess)
        (requireActivity() as BaseActivity).checkPermission {
            dialPhoneWithContact(num, null, false)
        }
        // Fires the long-click listener registered on `deleteView` in `initView`, rather than
        // clearing the buffer here.
        binding.deleteView.performLongClick()
        EventBus.getDefault().post(PauseMusicEvent())
    }

    private fun requestCallNum(num: String, onDone: () -> Unit) {
        // When this login-time flag is not 1, no request is made and the call goes ahead at once.
        if (SipUtils.fetchCallFrequencyHint() != 1) {
            Log.d(TAG, "requestCallNum: 登录结果显示不去请求")
            onDone()
            return
        }
        binding.progress.showLoading()
        model.requestNum(num, {
            binding.progress.hideLoading()
            // The call goes ahead when the reply has hint ≠ 1 or empty content. Otherwise the flow
            // stops at `showCallTimesTips` and `onDone` is not called here.
            if (it.hint != 1) {
                onDone()
                Log.d(TAG, "requestCallNum: 不显示")
                return@requestNum
            }
            if (TextUtils.isEmpty(it.content)) {
                onDone()
                Log.d(TAG, "requestCallNum: content为空,不显示")
                return@requestNum
            }
            Log.d(TAG, "requestCallNum: 显示内容为=" + it.content)
            showCallTimesTips(it.content!!, num, it.showButton)
        }, { _, _ ->
            binding.progress.hideLoading()
            onDone()
        }, {
            binding.progress.hideLoading()
            logout()
        })
    }



    private fun showContentUI() {
        if (inputContent.length > 20) {
            // The label is kept at 20 characters. For a 25-character input, substring(25 − 20 + 3
            // = 8) keeps the last 17, and "..." makes 20.
            binding.inputTv.text = SPLIT + inputContent.substring(inputContent.length - 20 + SPLIT.length)
        } else {
            binding.inputTv.text = inputContent
        }
    }

    private fun showCopyDialog(top: Int) {
        // Any copy dialog already attached under the same tag is removed before a new one is
        // shown.
        var fragment = childFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_COPY)
        if (fragment != null) {
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        fragment = CopyFragment.newInstance(top)
        fragment.show(childFragmentManager, Constants.TAG_FRAGMENT_COPY)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any `binding` access throws.
        _binding = null
    }

    override fun onConfirm(numStr: String) {
        // Dials the number handed back by the child dialog, with no debounce or network check.
        realClick(numStr)
    }

    override fun onCopy() {
        // Trimmed clipboard text replaces the whole input. A blank or missing clipboard leaves the
        // input untouched.
        val text = fetchCopy()?.trim()?.toString() ?: ""
        if (TextUtils.isEmpty(text)) {
            return
        }
        inputContent = text
        showContentUI()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume() called")
    }
}
