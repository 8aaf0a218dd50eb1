/*
 * Exercises the dial pad fragment on the main screen of a logged-in agent: keys, delete, paste,
 * and which call path a dial takes. dialPad grants the overlay permission, sets the call type
 * preference and clears the in-call flag before the screen opens. pad and number read the single
 * CallFragment and its input field. A dial may place a SIP call, upload logs, open the system
 * dialer, show a call type chooser or show call-count tips. Each test identifies the path by what
 * was started, toasted or sent to the backend.
 */
package cn.evdelin.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.evdelin.ScreenTest
import cn.evdelin.ScreenTestSupport
import cn.evdelin.ScreenTestSupport.call
import cn.evdelin.ScreenTestSupport.clickText
import cn.evdelin.ScreenTestSupport.dial
import cn.evdelin.ScreenTestSupport.findText
import cn.evdelin.ScreenTestSupport.lastToast
import cn.evdelin.ScreenTestSupport.type
import cn.evdelin.TestSupport
import cn.evdelin.TestSupport.await
import cn.evdelin.main.c.Constants
import cn.evdelin.main.call.CallFragment
import cn.evdelin.main.call.CallNumModel
import cn.evdelin.main.call.CopyFragment
import cn.evdelin.main.call.SimpleCallOutActivity
import cn.evdelin.main.main.CallTimesTipsFragment
import cn.evdelin.main.main.CallTypeSelectFragment
import cn.evdelin.main.main.MainActivity
import com.vcall.common.App
import com.vcall.common.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The dial pad, page 2 of the main screen: typing, pasting, and what calling does with the number. */
@RunWith(RobolectricTestRunner::class)
class DialPadTest : ScreenTest() {

    /** The main screen of a logged-in agent with the audio permission, on the dial pad. */
    private fun dialPad(callType: Int = 0): MainActivity {
        ShadowSettings.setCanDrawOverlays(true)
        // The tests use 0 for the app's own call, 1 for the system dialer and 2 for the chooser,
        // as their outcomes show; the value must be stored before the screen opens.
        SpUtil.setCallType(callType)
        App.app.mOutCalling = false
        return ScreenTestSupport.mainScreen()
    }

    /**
     * single() fails the test if the main screen holds no CallFragment or more than one.
     */
    private val MainActivity.pad get() = supportFragmentManager.fragments.filterIsInstance<CallFragment>().single()

    private fun MainActivity.number() = pad.requireView().findViewById<TextView>(R.id.input_tv).text.toString()

    @Test
    fun keysTypeDeleteRemovesTheLastDigitAndALongPressClears() {
        val main = dialPad()
        // type taps one key per character, * and # included.
        type(main, "13800*#")
        assertEquals("13800*#", main.number())
        clickText(main, "删除")
        assertEquals("13800*", main.number())
        // A long press on 删除 clears the whole number.
        findText(main, "删除")!!.performLongClick()
        assertEquals("", main.number())
    }

    @Test
    fun aLongPressOnTheNumberPastesTheClipboard() {
        val main = dialPad()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        // The clip has spaces around the number and the pasted text has none, so the paste trims.
        clipboard.setPrimaryClip(ClipData.newPlainText("number", " 13912345678 "))
        // A long press on the number opens CopyFragment in the pad's child fragment manager, and
        // its 粘贴 does the paste.
        main.pad.requireView().findViewById<TextView>(R.id.input_tv).performLongClick()
        TestSupport.idleFor(100)
        assertTrue(main.pad.childFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_COPY) is CopyFragment)
        clickText(main, "粘贴")
        assertEquals("13912345678", main.number())
    }

    @Test
    fun callingWithNothingTypedAsksForANumber() {
        val main = dialPad()
        call(main)
        // With an empty number the pad only shows a toast and starts nothing.
        await("toast") { lastToast() == "请输入手机号" }
        assertNull(ScreenTestSupport.startedFrom(main))
    }

    @Test
    fun theLogCodeUploadsTheLogsInsteadOfCalling() {
        val main = dialPad()
        val uploads = TestSupport.backend.uploadedLogFiles().size
        // The pad handles this code itself. Logs go to the backend, callCount stays 0 for it,
        // nothing is started and mOutCalling stays false.
        dial(main, "*#123456789001#")
        await("log upload") { TestSupport.backend.uploadedLogFiles().size > uploads }
        assertEquals("正在上传日志...", lastToast())
        assertEquals(0, TestSupport.backend.callCount("a8009", "*#123456789001#"))
        assertNull(ScreenTestSupport.startedFrom(main))
        assertFalse(App.app.mOutCalling)
    }

    @Test
    fun callTypeSystemOpensTheDialerAndAskEachTimeShowsTheChooser() {
        val main = dialPad(callType = 1)
        dial(main, "13900000001")
        // peek checks without consuming; nextStartedActivity then takes the intent off the queue,
        // so the later check cannot see this first dialer intent.
        await("system dialer") { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_DIAL }
        assertEquals("tel:13900000001", shadowOf(main).nextStartedActivity.dataString)

        // Call type 2 shows the chooser first, and its sys_ll leads to the system dialer with the
        // number.
        SpUtil.setCallType(2)
        dial(main, "13900000002")
        await("call type chooser") { main.pad.childFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_CALL_TYPE) is CallTypeSelectFragment }
        val chooser = main.pad.childFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_CALL_TYPE) as CallTypeSelectFragment
        chooser.requireView().findViewById<View>(R.id.sys_ll).performClick()
        await("system dialer") { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_DIAL }
        assertEquals("tel:13900000002", shadowOf(main).nextStartedActivity.dataString)
        assertFalse(App.app.mOutCalling)
    }

    @Test
    fun aNumberCalledTooOftenTodayShowsTheBackendsTipsWhoseConfirmPlacesTheCall() {
        val main = dialPad()
        val number = "13900000003"
        // The day's first three requests for the number stay under the backend's threshold.
        repeat(3) {
            var answered = false
            // Each request waits for hint 0 before the next, so the dial that follows is the
            // fourth of the day and crosses the threshold.
            CallNumModel().requestNum(number, { answered = it.hint == 0 }, { _, _ -> }, {})
            await("call hint") { answered }
        }
        dial(main, number)
        // The tips hold the call back: no in-call flag and no call page until they are confirmed.
        await("call-count tips") { main.pad.childFragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_CALL_TIMES) is CallTimesTipsFragment }
        assertTrue(findText(main, "今日已拨打该号码4次,请注意拨打频率") != null)
        assertFalse(App.app.mOutCalling)
        assertNull(ScreenTestSupport.startedFrom(main))

        // 继续拨打 confirms the tips; the call is then placed as usual and the input is cleared.
        clickText(main, "继续拨打")
        await("outgoing call") { App.app.mOutCalling }
        assertEquals(SimpleCallOutActivity::class.java.name, ScreenTestSupport.startedFrom(main))
        assertEquals("", main.number())
    }
}
