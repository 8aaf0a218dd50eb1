package cn.evdelin.main.address

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.evdelin.main.R
import cn.evdelin.main.widget.LoadingView

/** The H5 tab's page: the loading view goes when the page is loaded; a 404 shows the tip. */
class OutCallWebViewClient(private val fragment: OutCallFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        fragment.view?.findViewById<LoadingView>(R.id.progress)?.hideLoading()
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (request?.isForMainFrame == true && errorResponse?.statusCode == 404) {
            fragment.notFound404()
        }
    }
}
