/*
 * Tests the H5 tab, an OutCallFragment whose WebView loads the backend's outcall page with the
 * session token. Calls requested through the page's JS bridge named vcall go out over SIP with the
 * contact id in the X-Contactid header. When such a call ends, the fragment evaluates a callBack
 * script that carries that id. The second test starts offline, checks that nothing loads before
 * the retry, then feeds the WebViewClient a 404 and looks for the tip with the failing address.
 */
package cn.evdelin.main

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import cn.evdelin.ScreenTest
import cn.evdelin.ScreenTestSupport
import cn.evdelin.ScreenTestSupport.clickText
import cn.evdelin.TestSupport
import cn.evdelin.TestSupport.await
import cn.evdelin.main.address.OutCallFragment
import cn.evdelin.main.main.MainActivity
import com.vcall.common.utils.getStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The H5 tab: the page with the token, its JS bridge, the offline error view and the 404 tip. */
@RunWith(RobolectricTestRunner::class)
class H5TabTest : ScreenTest() {

    /**
     * Takes the first OutCallFragment on the main screen and its web_view.
     */
    private fun webView(main: MainActivity): WebView =
        main.supportFragmentManager.fragments.filterIsInstance<OutCallFragment>().first().requireView().findViewById(R.id.web_view)

    @Test
    fun theBridgeDialsWithTheContactIdAndCallsBackWhenTheCallEnds() {
        val main = ScreenTestSupport.registeredMain()
        val web = webView(main)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(TestSupport.backend.baseUrl() + "h5/outcall.html?token="))
        val bridge = shadowOf(web).getJavascriptInterface("vcall") as OutCallFragment.ActivityJs
        // makeCall takes the JSON string as the page would send it: called is the number and
        // xContactId the id.
        bridge.makeCall("{\"called\":\"13900000004\",\"xContactId\":\"c-42\"}")
        await("INVITE") { TestSupport.sip.lastCalledNumber("8009") == "13900000004" }
        assertEquals("c-42", TestSupport.sip.lastInviteHeader("8009", "X-Contactid"))
        assertTrue(TestSupport.sip.awaitCallState("8009", "answered", 10000))
        await("connected") { ScreenTestSupport.findText(main, "00:01") != null }
        // Here the server hangs up, and the JS callback must still name c-42.
        TestSupport.sip.hangUpCallsOf("8009")
        await("callBack") { shadowOf(web).lastEvaluatedJavascript?.contains("callBack") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("c-42"))

        // Hung up by the agent from the call page, the call is handed back as well.
        bridge.makeCall("{\"called\":\"13900000004\",\"xContactId\":\"c-43\"}")
        // Both calls go to the same number, so the second INVITE is told apart by its header.
        await("second INVITE") { TestSupport.sip.lastInviteHeader("8009", "X-Contactid") == "c-43" }
        assertTrue(TestSupport.sip.awaitCallState("8009", "answered", 10000))
        (main.findViewById<View>(R.id.duration_tv).parent as View).performClick()
        ScreenTestSupport.follow(main).findViewById<View>(R.id.close_view).performClick()
        await("callBack after hang-up") { shadowOf(web).lastEvaluatedJavascript.contains("c-43") }
    }

    @Test
    fun offlineTheErrorViewRetriesAndA404ShowsTheTip() {
        ScreenTestSupport.login()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected = connectivity.activeNetworkInfo
        // A null active network makes the device look offline; the saved info puts it back before
        // the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val main = ScreenTestSupport.start(MainActivity::class.java)
        val web = webView(main)
        // Offline, the WebView loads nothing and a toast reports the missing network.
        assertEquals(null, shadowOf(web).lastLoadedUrl)
        await("no-network toast") { ScreenTestSupport.toastShown(getStrings(R.string.no_net_tips)) }
        shadowOf(connectivity).setActiveNetworkInfo(connected)
        clickText(main, "加载失败,点击重试")
        assertTrue(shadowOf(web).lastLoadedUrl.contains("h5/outcall.html"))

        // A minimal main-frame request for the loaded URL, enough to call onReceivedHttpError by
        // hand.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(shadowOf(web).lastLoadedUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(web).webViewClient.onReceivedHttpError(web, request, WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null))
        // The tip shows the failing address after 页面找不到,地址=.
        await("404 tip") { ScreenTestSupport.findText(main, "页面找不到,地址=${shadowOf(web).lastLoadedUrl}") != null }
    }
}
