/*
 * Shows one of two web pages in a WebView, chosen by the boolean "isPrivate" extra that toWeb puts
 * on the launching intent. initViews reads the flag, sets up the WebView through initWebView,
 * shows the loading view and loads the URL that fetchUrl picks. The WebViewClient hides the
 * loading view when a page finishes loading. The hardware back key steps back through the page
 * history before the activity handles it, the title's back button finishes the screen, and
 * onDestroy destroys the WebView.
 */
package cn.evdelin.main.login

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.evdelin.main.R
import cn.evdelin.main.base.BaseActivity
import cn.evdelin.main.databinding.ActivityCommonWebViewBinding
import cn.evdelin.main.net.c.HttpConstant
import com.vcall.common.utils.getAppColor

class CommonWebViewActivity: BaseActivity() {

    companion object {

        const val TAG = "CommonWebViewActivity"

        /**
         * Writes the flag under the "isPrivate" key, which initViews reads back, so both places
         * must keep the same key.
         */
        fun toWeb(context: Context, isPrivate: Boolean) {
            val intent = Intent(context, CommonWebViewActivity::class.java).apply {
                putExtra("isPrivate", isPrivate)
            }
            context.startActivity(intent)
        }
    }

    private var _binding: ActivityCommonWebViewBinding? = null

    /**
     * Throws if read before setContentLayout assigns _binding, so every use below relies on that
     * method having run first.
     */
    private val binding get() = _binding!!

    private var mIsPrivate: Boolean = false

    override fun setContentLayout() {
        _binding = ActivityCommonWebViewBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
    }

    override fun initViews() {
        intent?.apply {
            // A missing extra counts as false, which makes fetchUrl choose
            // HttpConstant.fetchPrivateUrl.
            mIsPrivate = getBooleanExtra("isPrivate", false)
        }
        resources?.let {
            // initWebView runs next and sets the background to white, so the transparent color set
            // here does not stay.
            binding.webContent.setBackgroundColor(it.getColor(android.R.color.transparent))
            val backgroundDrawable = GradientDrawable()
            backgroundDrawable.setColor(it.getColor(android.R.color.transparent))
            binding.webContent.background = backgroundDrawable
        }
        initWebView()
        // The loading view stays visible until onPageFinished in initWebView hides it.
        binding.loadingView.showLoading()
        binding.webContent.loadUrl(fetchUrl())
        binding.commonTitle.setBackListener {
            finish()
        }
    }

    private fun initWebView() {
        try {
            binding.webContent.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.loadingView.visibility = View.GONE
                }
            }
            binding.webContent.webChromeClient = object : WebChromeClient() {}
            // 返回键优先在网页内后退
            binding.webContent.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                    && binding.webContent.canGoBack()) {
                    binding.webContent.goBack()
                    true
                } else {
                    false
                }
            }
            binding.webContent.setBackgroundColor(getAppColor(R.color.white))
            val settings: WebSettings = binding.webContent.settings
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            // With no cache and the clearCache call below, each opening of the screen loads the
            // page fresh.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.allowFileAccess = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.loadsImagesAutomatically = true //自动加载图片
            settings.databaseEnabled = true
            settings.domStorageEnabled = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            settings.setSupportMultipleWindows(true)
            settings.mediaPlaybackRequiresUserGesture = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.setGeolocationEnabled(true)
            binding.webContent.clearCache(true)
            // Clearing runs before initViews calls loadUrl, so the first loaded page is the start
            // of the back history.
            binding.webContent.clearHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据 mIsPrivate 选择要加载的地址
     */
    private fun fetchUrl(): String {
        // true selects fetchPrivateUrl2 and false selects fetchPrivateUrl.
        return if (mIsPrivate) {
            HttpConstant.fetchPrivateUrl2()
        } else {
            HttpConstant.fetchPrivateUrl()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs after super.onDestroy; binding still works here because _binding is never
        // reset to null.
        binding.webContent.destroy()
    }
}
