/*
 * Shows a web calling page in a WebView and links it to native dialing both ways. initView starts
 * listening for the soft keyboard, sets up the WebView and loads a URL built once from SipUtils
 * values. The page calls methods on the "vcall" object (ActivityJs); makeCall parses the JSON and
 * hands it to the UI thread, where clickNum runs its checks and callPhone dials. Results come back
 * as a JSCallEvent on the EventBus and go to the page's callBack through sendCallback.
 * mInitWebHeight, set after the first layout, and mFocusHeight, set by the page, drive how the
 * WebView grows when the keyboard opens.
 */
package cn.evdelin.main.address

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import app.vcall.dispatch.DispatchRunnable
import cn.evdelin.main.R
import cn.evdelin.main.base.BaseFragment
import cn.evdelin.main.bean.JSCallEvent
import cn.evdelin.main.bean.MakeCallBean
import cn.evdelin.main.databinding.FragmentOutCallBinding
import cn.evdelin.main.login.LoginActivity
import cn.evdelin.main.net.c.HttpConstant
import cn.evdelin.main.utils.AlertTools
import cn.evdelin.main.utils.AppUtils
import cn.evdelin.main.utils.KeyboardUtil
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.manager.VCallManager
import com.google.gson.Gson
import com.vcall.common.App
import com.vcall.common.bean.RefreshRecordEvent
import com.vcall.common.utils.dp2px
import com.vcall.common.utils.getAppColor
import com.vcall.common.utils.getStrings
import com.vcall.common.utils.px2dp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OutCallFragment : BaseFragment(),KeyboardUtil.OnSoftKeyboardChangeListener {

    companion object {
        const val TAG = "OutCallFragment"
        fun instance(): OutCallFragment {
            return OutCallFragment()
        }

        /** Hands the call's result to the page's callBack; run by app/vcall/dispatch/DispatchRunnable. */
        @JvmStatic
        fun evaluateCallback(fragment: OutCallFragment, json: String) {
            // 转义后作为JS字符串参数传入
            val escaped = json.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
            fragment._binding?.webView?.evaluateJavascript("javascript:callBack( ' $escaped ' )") {
                Log.e(TAG, "onReceiveValue: ")
            }
        }
    }

    /**
     * Measured height of webLl, taken once after the first layout; stays 0 until that post runs
     * and is the base height the keyboard handler grows from and returns to.
     */
    private var mInitWebHeight = 0
    private var _binding: FragmentOutCallBinding? = null
    /**
     * Throws once onDestroy has set _binding to null, so callbacks that can run later use
     * _binding? instead.
     */
    private val binding get() = _binding!!

    /**
     * Set by the page through focusHeight; onSoftKeyBoardChange treats it as dp, and 0 or less
     * turns keyboard resizing off.
     */
    private var mFocusHeight = 0
    private var mOnGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View? {
        _binding = FragmentOutCallBinding.inflate(inflater,container,false)
        return _binding?.root
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    override fun initView(rootView: View) {
        // The returned listener is kept so onDestroy can detach it from the decor view.
        mOnGlobalLayoutListener = KeyboardUtil.observeSoftKeyboard(requireActivity(), this)
        initWebView()
        Log.w(TAG, "init() called,url=${url.substringBefore("?")}")
        loadWeb()
        // 测量高度后设置webView的初始高度
        binding.webLl.post {
            // Read inside post so the layout pass has run and measuredHeight is no longer 0.
            val height = binding.webLl.measuredHeight
            Log.d(TAG, "initView: height=$height")
            mInitWebHeight = height
            val marginLp = binding.webView.layoutParams
            marginLp.height = mInitWebHeight
            binding.webView.layoutParams = marginLp
        }
    }

    // H5地址, 附带 token、isDesensitization、agentId 参数
    private val url: String by lazy {
        VCallManager.INSTANCE.writeLog(TAG,"urllazy_登录获取的H5地址=${SipUtils.fetchHtmlUrl()},agentId=${SipUtils.fetchAgentId()}")

        if (TextUtils.isEmpty(SipUtils.fetchHtmlUrl())){
            HttpConstant.fetchOriginH5Url() + "?token=" + SipUtils.fetchToken() + "&isDesensitization=" + SipUtils.fetchIsDesensitizationStr() + "&agentId=" + SipUtils.fetchAgentId()
        }else{
            SipUtils.fetchHtmlUrl()!! + "?token=" + SipUtils.fetchToken() + "&isDesensitization=" + SipUtils.fetchIsDesensitizationStr() + "&agentId=" + SipUtils.fetchAgentId()

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        try {
            //设置WebViewClient
            binding.webView.webViewClient = OutCallWebViewClient(this)
            //设置WebChromeClient
            binding.webView.webChromeClient = OutCallWebChromeClient()
            // 返回键时网页后退
            _binding?.webView?.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (_binding?.webView?.canGoBack() == true) {
                        _binding?.webView?.goBack()
                        return@setOnKeyListener true
                    }
                }
                false
            }
            binding.webView?.setBackgroundColor(getAppColor(R.color.white))
            //获取WebView设置
            val webSetting = binding.webView.settings
            webSetting.javaScriptEnabled = true
            webSetting.useWideViewPort = true//将图片调整到适合WebView的大小
            webSetting.loadWithOverviewMode = true//缩放至屏幕的大小
            webSetting.setSupportZoom(true)//支持缩放，默认为true。
            webSetting.builtInZoomControls = true//设置内置的缩放控件。若为false，则该WebView不可缩放
            webSetting.displayZoomControls = false//隐藏原生的缩放控件
            webSetting.cacheMode = WebSettings.LOAD_NO_CACHE//关闭webview中缓存
            webSetting.allowFileAccess = true//设置可以访问文件
            webSetting.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
            webSetting.loadsImagesAutomatically = true//支持自动加载图片
            webSetting.databaseEnabled = true
            webSetting.domStorageEnabled = true

            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE //加载http的图片

            webSetting.setSupportMultipleWindows(true)
            webSetting.mediaPlaybackRequiresUserGesture = true// 播放视频

            webSetting.allowFileAccessFromFileURLs = false
            webSetting.allowUniversalAccessFromFileURLs = false
            webSetting.setGeolocationEnabled(true); // 启用地理定位

            // Passing true also removes cached files on disk, so together with LOAD_NO_CACHE the
            // page loads fresh each time.
            binding.webView.clearCache(true)
            binding.webView.clearHistory()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadWeb() {
        // When offline nothing is loaded; the error view's retry checks the connection again and
        // only then loads the URL and adds the "vcall" bridge, as the online path does.
        if (!AppUtils.isConnected()){
            VCallManager.INSTANCE.writeLog(TAG,"loadWeb_没有连接网络,显示error")
            AlertTools.alert(getStrings(R.string.no_net_tips))
            binding.progress.showError {
                if (!AppUtils.isConnected()){
                    AlertTools.alert(getStrings(R.string.no_net_tips))
                }else{
                    //点击重新加载 重新初始html
                    binding.webView.loadUrl(url)
                    binding.webView.addJavascriptInterface(ActivityJs(this), "vcall")
                }
            }
            return
        }
        VCallManager.INSTANCE.writeLog(TAG,"loadWeb_外呼H5加载url=${url.substringBefore("?")}")
        binding.progress.showLoading()

        binding.webView.loadUrl(url)
        binding.webView.addJavascriptInterface(ActivityJs(this), "vcall")
    }

    /**
     * Posted to the WebView so the view updates run on the UI thread; the log keeps only the part
     * before '?', while tipTv shows the whole url.
     */
    fun notFound404() {
        _binding?.webView?.post {
            VCallManager.INSTANCE.writeLog(TAG,"notFound404_显示页面找不到,地址=${url.substringBefore("?")}")
            _binding?.tipTv?.visibility = View.VISIBLE
            _binding?.tipTv?.text = "页面找不到,地址=$url"
        }
    }

    private fun sendCallback(json: String) {
        // The runnable is posted to the WebView's queue, so the script runs on the UI thread;
        // nothing happens once the binding is gone.
        _binding?.webView?.post(DispatchRunnable(this, json))
    }

    private fun callPhone(phone: String, xContactId: String?) {
        VCallManager.INSTANCE.writeLog("BaseFragment", "callPhone 当前正在通话中?=${App.app.mOutCalling}")
        // A second call is refused while App.app.mOutCalling is set; otherwise dialing goes to the
        // inherited dialPhoneWithContact.
        if (App.app.mOutCalling) {
            AlertTools.alert("当前正在通话中,无法再次发起")
        } else {
            dialPhoneWithContact(phone, xContactId, false)
        }
    }

    /**
     * Object the page sees as "vcall"; it holds the fragment so calls from the page can reach
     * callPhone and mFocusHeight.
     */
    class ActivityJs(private val fragment: OutCallFragment) {

        companion object {
            /** The page's call, on the UI thread; run by app/vcall/dispatch/DispatchRunnable. */
            @JvmStatic
            fun dispatchMakeCall(activityJs: ActivityJs, makeCallBean: MakeCallBean) {
                activityJs.clickNum(makeCallBean)
            }
        }

        @JavascriptInterface
        fun makeCall(json: String) {
            if (TextUtils.isEmpty(json)){
                VCallManager.INSTANCE.writeLog(TAG,"makeCall_获取的H5数据为空")
                AlertTools.alert("获取的H5数据为空")
                return
            }

            try {
                val makeCallBean = Gson().fromJson(json, MakeCallBean::class.java)
                if (makeCallBean == null){
                    VCallManager.INSTANCE.writeLog(TAG,"makeCall_解析到的H5数据bean为空")
                    AlertTools.alert("解析到的H5数据为空")
                    return
                }
                VCallManager.INSTANCE.writeLog(TAG,"makeCall_解析到的H5数据bean正常")
                Log.w(TAG, "JavascriptInterface makeCall() called with: phone = $makeCallBean")
                fragment.requireActivity().runOnUiThread(DispatchRunnable(this, makeCallBean))
            }catch (e:Exception){
                VCallManager.INSTANCE.writeLog(TAG,"makeCall_解析到H5数据异常,e=${e.message}")
            }
        }

        @JavascriptInterface
        fun unAuth() {
            Log.w(TAG, "unAuth() called with: ")
            VCallManager.INSTANCE.writeLog(TAG,"unAuth_刷新通话记录")
            EventBus.getDefault().post(RefreshRecordEvent(true))
        }

        @JavascriptInterface
        fun focusHeight(height:Int) {
            fragment.mFocusHeight = height
            Log.w(TAG, "focusHeight: height=$height,DP=${px2dp(height * 1f)}")
        }

        // 点击H5按钮 拨打电话
        private fun clickNum(makeCallBean: MakeCallBean) {
            val called = makeCallBean.called
            val xContactId = makeCallBean.xContactId
            if (TextUtils.isEmpty(called)){
                VCallManager.INSTANCE.writeLog(TAG,"clickNum_要拨打的电话为空,点击H5拨打电话,跳转到登录页")
                AlertTools.alert("手机号不能为空")
                return
            }

            if (!SipUtils.loginStateOk()){
                VCallManager.INSTANCE.writeLog(TAG,"clickNum_不是登录状态,点击H5拨打电话,跳转到登录页called=$called")
                LoginActivity.toLogin(fragment.requireActivity())
                return
            }

            if (!AppUtils.isConnected()){
                VCallManager.INSTANCE.writeLog(TAG,"clickNum_网络异常,点击H5拨打电话called=$called")
                AlertTools.alert(getStrings(R.string.no_net_tips))
                return
            }

            VCallManager.INSTANCE.writeLog(TAG,"clickNum_网络正常,点击H5拨打电话called=$called,xContactId=$xContactId")
            fragment.callPhone(called!!,xContactId)
        }

    }

    /**
     * Removes the keyboard listener, stops and destroys the WebView, then drops the binding so
     * later posts and callbacks find null.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        _binding?.webView?.stopLoading()
        _binding?.webView?.destroy()
       _binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJSCallEvent(event: JSCallEvent) {
        Log.d(TAG, "onJSCallEvent: ")
        val json = event.json
        VCallManager.INSTANCE.writeLog(TAG, "onJSCallEvent_刷新,json=$json")
        sendCallback(json)
    }

    override fun onPause() {
        super.onPause()
        _binding?.webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        _binding?.webView?.onResume()
    }

    /**
     * With mFocusHeight 200 and density 2, focusFinal is dp2px(268) = 536 px; a 700 px keyboard
     * gives differ 164, so the WebView becomes mInitWebHeight + 164 and the scroll view moves down
     * 164. If differ is 0 or less, nothing changes. When the keyboard hides, the height goes back
     * to the base and the scroll returns to the top, but this happens only when mFocusHeight is
     * above 0.
     */
    override fun onSoftKeyBoardChange(softKeyboardHeight: Int, visible: Boolean) {
        Log.d(TAG, "onSoftKeyBoardChange() called with: softKeyboardHeight = $softKeyboardHeight, visible = $visible,mFocusHeight=$mFocusHeight")
        if (mFocusHeight <= 0){
            return
        }
        val focusFinal = dp2px(mFocusHeight + 68f)
        // webView 要加大的高度
        val differ = softKeyboardHeight - focusFinal
        Log.d(TAG, "onSoftKeyBoardChange: softKeyboardHeight=$softKeyboardHeight,focusFinal=$focusFinal,differ=$differ")
        if (visible){
            if (differ > 0){
                Log.d(TAG, "onSoftKeyBoardChange: differ > 0,visible=$visible")
                val layoutParams = binding.webView.layoutParams
                layoutParams.height = mInitWebHeight + differ
                binding.webView.layoutParams = layoutParams
                // Delayed so the new layout height is applied before scrolling; without the delay
                // the scroll view may not yet be tall enough to reach differ.
                binding.scrollView.postDelayed({
                    binding.scrollView.smoothScrollTo(0,differ)
                }, 10)
            }else{
                Log.d(TAG, "onSoftKeyBoardChange: differ < 0,visible=$visible")
            }
        }else{
            val layoutParams = binding.webView.layoutParams
            layoutParams.height = mInitWebHeight
            binding.webView.layoutParams = layoutParams
            binding.scrollView.scrollTo(0, 0)
            Log.d(TAG, "onSoftKeyBoardChange,visible=$visible")
        }
    }

}
