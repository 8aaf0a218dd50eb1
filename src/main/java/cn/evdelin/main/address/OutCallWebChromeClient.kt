package cn.evdelin.main.address

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import cn.evdelin.service.manager.VCallManager

/** The H5 tab's chrome: the page's dialogs, and its console lines in the app's log. */
class OutCallWebChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        VCallManager.INSTANCE.writeLog(OutCallFragment.TAG, "console: ${consoleMessage.message()}")
        return true
    }
}
