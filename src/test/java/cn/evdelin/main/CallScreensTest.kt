package cn.evdelin.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.evdelin.ScreenTest
import cn.evdelin.ScreenTestSupport
import cn.evdelin.ScreenTestSupport.clickText
import cn.evdelin.ScreenTestSupport.findText
import cn.evdelin.TestSupport
import cn.evdelin.TestSupport.await
import cn.evdelin.main.call.CallInActivity
import cn.evdelin.main.call.CallOutActivity
import cn.evdelin.main.call.SimpleCallOutActivity
import cn.evdelin.main.call.CallOutModel
import cn.evdelin.main.bean.LoginBean
import cn.evdelin.main.db.AppDB
import cn.evdelin.main.db.PhoneRecord
import cn.evdelin.main.db.RecordManager
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.SipService
import cn.evdelin.service.manager.VCallManager
import com.google.gson.Gson
import com.vcall.common.App
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pjsip.pjsua2.Endpoint
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Calls from the screens: out from the dial pad, CallOutActivity, and in from the SIP server. */
@RunWith(RobolectricTestRunner::class)
class CallScreensTest : ScreenTest() {

    /**
     * anUnansweredCallEndsAfterTheTimeout turns auto-answer off and installs a TestScheduler
     * without a finally, so both are undone here for the tests that follow.
     */
    @After
    fun tearDown() {
        TestSupport.sip.setAutoAnswer(true)
        RxJavaPlugins.reset()
    }

    private fun records(): List<PhoneRecord> {
        // queryAll calls back asynchronously, so the list is awaited through the main looper.
        var records: List<PhoneRecord>? = null
        RecordManager.INSTANCE.queryAll { records = it }
        await("records") { records != null }
        return records!!
    }

    /** Opens the call page's keypad, taps the key and waits for its DTMF INFO at the server. */
    private fun sendDtmf(page: Activity, key: String) {
        // The keys sit behind board_cb; the short idle lets the keypad lay out before it is
        // searched.
        page.findViewById<View>(R.id.board_cb).performClick()
        TestSupport.idleFor(200)
        ScreenTestSupport.views(page.findViewById(R.id.rv)).filterIsInstance<TextView>().first { it.text == key }.performClick()
        // The key must reach the server as a SIP INFO whose body names the signal, for example
        // Signal=5.
        await("DTMF") { TestSupport.sip.infoBodies("8009").any { it.contains("Signal=$key") } }
    }

    private fun callMuted(): Boolean {
        // Muted means the capture device no longer transmits to the call's audio media. The call
        // checked is the first call of the first active account, which with one call up is the
        // call under test.
        val account = SipService.getActiveSipAccounts().values.first()
        val call = account.getCall(account.callIDs.first())
        return !Endpoint.instance().audDevManager().captureDevMedia.isTransmittingTo(call.getAudioMedia(-1))
    }

    @Test
    fun aCallFromTheDialPadRunsAndIsRecordedWithTheMembersName() {
        val main = ScreenTestSupport.registeredMain()
        // The name lookup runs when the record is saved, so the organisation must be in the
        // address table before dialling.
        await("organisation stored") { AppDB.instance.addressDao().queryNameByPhone("13900000003") == "王五" }
        ScreenTestSupport.dial(main, "13900000003")
        await("call page") { ScreenTestSupport.startedFrom(main) == SimpleCallOutActivity::class.java.name }
        val page = ScreenTestSupport.follow(main) as SimpleCallOutActivity
        await("INVITE") { TestSupport.sip.lastCalledNumber("8009") == "13900000003" }
        assertTrue(TestSupport.sip.awaitCallState("8009", "answered", 10000))
        await("duration") { findText(page, "00:01") != null }
        // A second call while this one runs is refused with a toast, and the server still shows
        // the first number as the last INVITE.
        main.startMakeCall("test", main, "10086", null)
        TestSupport.idleFor(500)
        assertTrue(ScreenTestSupport.toastShown("当前正在通话中,无法再次发起"))
        assertEquals("13900000003", TestSupport.sip.lastCalledNumber("8009"))

        page.findViewById<CheckBox>(R.id.mut_cb).performClick()
        await("muted") { callMuted() }
        // hung_cb turns the speaker on, which the AudioManager shows.
        page.findViewById<CheckBox>(R.id.hung_cb).performClick()
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        await("speaker") { audio.isSpeakerphoneOn }
        sendDtmf(page, "5")

        // exit_fl leaves the page but keeps the call up. The main screen then shows an overlay,
        // the parent of duration_tv, which leads back to the call page.
        page.findViewById<View>(R.id.exit_fl).performClick()
        assertTrue(page.isFinishing)
        val overlay = main.findViewById<View>(R.id.duration_tv).parent as View
        await("overlay") { overlay.isShown }
        overlay.performClick()
        val back = ScreenTestSupport.follow(main) as SimpleCallOutActivity
        // close_view hangs up. The server sees the call end, mOutCalling drops back, and the new
        // record shows the member's name from the organisation.
        back.findViewById<View>(R.id.close_view).performClick()
        assertTrue(TestSupport.sip.awaitCallState("8009", "ended", 10000))
        assertFalse(App.app.mOutCalling)
        await("record shown") { findText(main, "王五") != null }
        assertEquals(1, records().first().status)
    }

    @Test
    fun anUnansweredCallEndsAfterTheTimeout() {
        val scheduler = TestScheduler()
        // The call timeout runs on the computation scheduler, so with a TestScheduler it can be
        // reached at once; tearDown undoes both this and the auto-answer change.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        TestSupport.sip.setAutoAnswer(false)
        val main = ScreenTestSupport.registeredMain()
        ScreenTestSupport.dial(main, "10086")
        await("call page") { ScreenTestSupport.startedFrom(main) == SimpleCallOutActivity::class.java.name }
        val page = ScreenTestSupport.follow(main)
        await("INVITE") { TestSupport.sip.lastCalledNumber("8009") == "10086" }
        assertTrue(TestSupport.sip.awaitCallState("8009", "ringing", 10000))
        // With the call only ringing, moving on CALL_TIME_OUT seconds closes the page, shows the
        // toast and cancels the INVITE.
        scheduler.advanceTimeBy(CallOutModel.CALL_TIME_OUT, TimeUnit.SECONDS)
        await("timed out") { page.isFinishing }
        await("toast") { ScreenTestSupport.toastShown("对方未响应") }
        assertTrue(TestSupport.sip.awaitCallState("8009", "cancelled", 10000))

        // A registration refused while placing the call ends the attempt.
        await("call ended") { !App.app.mOutCalling }
        // The stored login bean is read from the vcall_login preferences as JSON, given a wrong
        // SIP password and saved back through loginSuccess.
        val bean = Gson().fromJson(App.app.getSharedPreferences("vcall_login", Context.MODE_PRIVATE)
            .getString("login_bean", null), LoginBean::class.java)
        bean.sipPassword = "wrong"
        SipUtils.loginSuccess(bean)
        // Clearing mRegisterSuccess makes the next call register first, with the wrong password,
        // which the server refuses with 403.
        App.app.mRegisterSuccess = false
        ScreenTestSupport.dial(main, "10010")
        await("call page") { ScreenTestSupport.startedFrom(main) == SimpleCallOutActivity::class.java.name }
        await("refused") { ScreenTestSupport.toastShown("话机注册失败code403") }
        // The short idle after the toast gives the failed attempt time to clear mOutCalling.
        TestSupport.idleFor(200)
        assertFalse(App.app.mOutCalling)
    }

    @Test
    fun callOutActivityStartedDirectlyRegistersCallsAndSavesOneRecord() {
        // The page is started on its own, without the main screen, so the audio permission is
        // granted first.
        ScreenTestSupport.grantAudio()
        ScreenTestSupport.login()
        // Counting from the records already stored keeps the check independent of what is in the
        // table.
        val before = records().size
        // The number to call comes in the name extra; the page registers and dials by itself.
        val page = ScreenTestSupport.start(CallOutActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CallOutActivity::class.java).putExtra("name", "10010"))
        await("INVITE") { TestSupport.sip.lastCalledNumber("8009") == "10010" }
        assertTrue(TestSupport.sip.awaitCallState("8009", "answered", 10000))
        await("connected") { findText(page, "00:01") != null }
        sendDtmf(page, "5")
        page.findViewById<View>(R.id.close_view).performClick()
        assertTrue(TestSupport.sip.awaitCallState("8009", "ended", 10000))
        TestSupport.idleFor(500)
        assertEquals(before + 1, records().size)

        // Sent to the background mid-call, the page saves the call once; the disconnect adds none.
        VCallManager.INSTANCE.removePhoneListener(page)
        // VCallManager.INSTANCE outlives the first page, so that page's listener is removed first
        // to keep it from reacting to the second call's events.
        val second = Robolectric.buildActivity(CallOutActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CallOutActivity::class.java).putExtra("name", "10011")).setup()
        await("second INVITE") { TestSupport.sip.lastCalledNumber("8009") == "10011" }
        assertTrue(TestSupport.sip.awaitCallState("8009", "answered", 10000))
        // pause().stop() sends the page to the background while the call is up, and the record
        // must appear then.
        second.pause().stop()
        await("saved on stop") { records().size == before + 2 }
        // The server ends the call and the page finishes on the disconnect. The count staying at
        // before + 2 shows the disconnect saved nothing more.
        TestSupport.sip.hangUpCallsOf("8009")
        await("disconnected") { second.get().isFinishing }
        TestSupport.idleFor(500)
        assertEquals(before + 2, records().size)
        // Removing the second page's listener leaves VCallManager.INSTANCE holding no page from
        // this test.
        VCallManager.INSTANCE.removePhoneListener(second.get())
    }

    @Test
    fun anIncomingCallIsAcceptedOrDeclined() {
        val main = ScreenTestSupport.registeredMain()
        // The server calls account 8009; the returned handle follows that call's states at the
        // server.
        val accepted = TestSupport.sip.call("8009", "13900000004")
        await("incoming page") { ScreenTestSupport.startedFrom(main) == CallInActivity::class.java.name }
        val page = ScreenTestSupport.follow(main)
        // 接听 answers, and the page then shows the in-call text 通话中.
        clickText(page, "接听")
        assertTrue(accepted.awaitState("answered", 10000))
        await("talking") { findText(page, "通话中") != null }
        page.findViewById<CheckBox>(R.id.mut_cb).performClick()
        await("muted") { callMuted() }
        // 挂断 hangs up from the agent's side, and the page closes.
        clickText(page, "挂断")
        assertTrue(accepted.awaitState("ended", 10000))
        await("page closed") { page.isFinishing }

        val declined = TestSupport.sip.call("8009", "13900000004")
        await("second incoming page") { ScreenTestSupport.startedFrom(main) == CallInActivity::class.java.name }
        // 拒接 on the second incoming page declines, and the server reports the call as declined.
        clickText(ScreenTestSupport.follow(main), "拒接")
        assertTrue(declined.awaitState("declined", 10000))
    }
}
