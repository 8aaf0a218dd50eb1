package cn.evdelin.main

import android.os.Looper
import cn.evdelin.ScreenTest
import cn.evdelin.ScreenTestSupport.login
import cn.evdelin.TestSupport
import cn.evdelin.TestSupport.await
import cn.evdelin.main.address.OriginationModel
import cn.evdelin.main.bean.CallNumBean
import cn.evdelin.main.bean.OriginationCommonBean
import cn.evdelin.main.call.CallNumModel
import cn.evdelin.main.call.CallOutModel
import cn.evdelin.main.db.AppDB
import cn.evdelin.main.db.PhoneRecord
import cn.evdelin.main.db.RecordManager
import cn.evdelin.main.login.LoginModel
import cn.evdelin.main.login.SendCodeModel
import cn.evdelin.main.main.MainModel
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.SharedPreferencesHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The support layer's models against the backend stand-in: login (password, new device, code),
 * token, update, IP, call hints, organisation, records and the call timers.
 */
@RunWith(RobolectricTestRunner::class)
class AppModelsTest : ScreenTest() {

    @Test
    fun passwordLoginNeedsACodeOnANewDeviceThenStoresTheSession() {
        val model = SendCodeModel()
        // The password "bad" is refused with code 1008004, and the backend also logs the failed
        // attempt under the agent's name, which the next line waits for.
        val wrong = login(model, "agent01", "bad")
        assertEquals("1008004", wrong.code)
        await("login-time log sent") { TestSupport.backend.loginLogs().any { it.startsWith("agent01|login fail code=1008004") } }

        // The right password on a device the backend does not know yet is answered with 1008003
        // and leaves no session behind.
        assertEquals("1008003", login(model, "agent01", "agent01pass").code)
        assertFalse(SipUtils.loginStateOk())

        var phone: String? = null
        // Only the success callback is recorded; it receives the phone number the code went to.
        model.sendCode("agent01", "evdelin", { phone = it }, { _, _ -> }, {})
        await("code sent") { phone != null }
        assertEquals("13800000001", phone)
        val code = TestSupport.backend.lastCode("13800000001")
        // Picks a code that cannot be the real one: if the backend sent 000000 the test sends
        // 111111, otherwise 000000, and the login must fail with 1008002.
        assertEquals("1008002", login(model, null, null, phone, "000000".takeIf { it != code } ?: "111111").code)
        // A null code means success, and only this call stores the session.
        assertNull(login(model, null, null, phone, code).code)
        assertTrue(SipUtils.loginStateOk())

        // Clearing the session makes the next login stand on its own.
        SipUtils.clearAll()
        assertFalse(SipUtils.loginStateOk())
        // The device is known now: the password alone logs in, and the password is remembered.
        assertNull(login(model, "agent01", "agent01pass").code)
        assertEquals("8001", SipUtils.fetchSipId())
        assertEquals(TestSupport.sip.port, SipUtils.fetchSipPort())
        assertEquals("agent01pass", SipUtils.fetchPWD())
    }

    @Test
    fun agentNumberLoginAnswersEveryOutcome() {
        // login1 answers through one of two callbacks; folding them into "ok" or "fail " plus the
        // message lets one string show which path was taken.
        fun login1(password: String): String? {
            var answer: String? = null
            LoginModel().login1("8001", password, "evdelin", { answer = "ok" }, { answer = "fail $it" })
            await("login1 answer") { answer != null }
            return answer
        }
        assertEquals("ok", login1("agent01pass"))
        assertEquals("fail 工号或密码错误", login1("bad"))
        val base = System.getProperty("vcall.http.base")
        System.setProperty("vcall.http.base", "http://127.0.0.1:1/")
        try {
            assertTrue(login1("agent01pass")!!.startsWith("fail "))
        } finally {
            // TestSupport sets this property only once per JVM, so without restoring it here every
            // later test would use the unreachable address.
            System.setProperty("vcall.http.base", base)
        }
    }

    @Test
    fun tokenUpdateAndIpChecks() {
        assertNull(login(SendCodeModel(), "testaccount", "testpass").code)
        val model = MainModel()
        var invalid = false
        // The callback fires only when the token is refused; after a fresh login it must stay
        // silent for 500 ms of looper time.
        model.requestToken { invalid = true }
        TestSupport.idleFor(500)
        assertFalse(invalid)
        // Once the backend drops its tokens, the same call must report the token invalid.
        TestSupport.backend.expireTokens()
        model.requestToken { invalid = true }
        await("token refused") { invalid }

        var update: Boolean? = null
        var none = false
        TestSupport.backend.setVersion(95, "1.0.95", true)
        // update holds the force flag of the latest answer. Because it is reused, the await after
        // the second check passes only once that answer turns it from true to false.
        model.checkUpdate({ force, _, _ -> update = force }, { none = true })
        await("forced update") { update == true }
        TestSupport.backend.setVersion(95, "1.0.95", false)
        model.checkUpdate({ force, _, _ -> update = force }, { none = true })
        await("optional update") { update == false }
        // With version 94, checkUpdate takes its no-update path and calls the second callback.
        TestSupport.backend.setVersion(94, "1.0.94", false)
        model.checkUpdate({ _, _, _ -> }, { none = true })
        await("no update") { none }

        model.requestIp()
        await("IP saved") { SharedPreferencesHelper.getInstance().fetchPhoneIp() == "127.0.0.1" }
    }

    @Test
    fun callCountHintAppearsAfterTheThreshold() {
        assertNull(login(SendCodeModel(), "testaccount", "testpass").code)
        val model = CallNumModel()
        val answers = ArrayList<CallNumBean>()
        // Each request waits for its own answer before the next goes out, so the backend counts
        // them in order. Answers 1 to 3 carry hint 0; the fourth carries hint 1, the count 4 in
        // its text, and showButton 1.
        repeat(4) {
            model.requestNum("13912345678", { answers.add(it) }, { _, _ -> }, {})
            await("hint ${it + 1}") { answers.size == it + 1 }
        }
        assertEquals(listOf(0, 0, 0, 1), answers.map { it.hint })
        assertTrue(answers[3].content!!.contains("4"))
        assertEquals(1, answers[3].showButton)
    }

    @Test
    fun organisationLevelsAndRecordsWithNames() {
        assertNull(login(SendCodeModel(), "testaccount", "testpass").code)
        val model = OriginationModel()
        var loaded = false
        model.loadOrigination({ loaded = true }, { _, _ -> }, {})
        await("organisation loaded") { loaded }

        // fetchDep answers through one of three callbacks. The empty and error answers become
        // one-item lists with a prefix, so one comparison shows which path was taken. A null
        // deptId asks for the top level.
        fun level(deptId: String?): List<String?> {
            var names: List<String?>? = null
            model.fetchDep(deptId, { list: MutableList<OriginationCommonBean> -> names = list.map { it.name } }, { names = listOf("empty:$it") }, { names = listOf("error:$it") })
            await("level $deptId") { names != null }
            return names!!
        }
        assertEquals(listOf("销售部", "客服部", "公共技能组"), level(null))
        assertEquals(listOf("销售一组", "售前技能组"), level("d1"))
        // An unknown department id reaches the empty callback, which gets the id back.
        assertEquals(listOf("empty:nowhere"), level("nowhere"))

        val record = PhoneRecord()
        record.called = "13900000003"
        record.callTime = 2
        // The nickname comes from the address table that loadOrigination filled above, so this
        // lookup needs the organisation loaded first.
        record.nickname = AppDB.instance.addressDao().queryNameByPhone("13900000003")
        RecordManager.INSTANCE.insert(PhoneRecord().apply { called = "10086"; callTime = 1 })
        RecordManager.INSTANCE.insert(record)
        var records: List<PhoneRecord>? = null
        // queryAll answers asynchronously. The record inserted second, with callTime 2, comes back
        // first.
        RecordManager.INSTANCE.queryAll { records = it }
        await("records") { records != null }
        assertEquals("王五", records!![0].nickname)
        assertEquals("10086", records!![1].called)

        // With the stored organisation cleared, fetchDep takes its error path.
        SipUtils.saveOrigination(null)
        assertTrue(level(null)[0]!!.startsWith("error:"))
    }

    @Test
    fun callTimersTimeOutAndTick() {
        val scheduler = TestScheduler()
        // With this handler the model's timers run on virtual time. Their results still reach the
        // main looper, so each advance is followed by idling it.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        try {
            val model = CallOutModel()
            var timedOut = false
            model.callTimeOut { timedOut = true }
            // One second short of CALL_TIME_OUT nothing fires; the last second does.
            scheduler.advanceTimeBy(CallOutModel.CALL_TIME_OUT - 1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(timedOut)
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(timedOut)

            var last: Pair<String, Long>? = null
            // The in-call timer counts from its own start: 61 virtual seconds give "01:01" and
            // 61000 ms.
            model.inCallTimeUpdate { text, millis -> last = text to millis }
            scheduler.advanceTimeBy(61, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("01:01" to 61000L, last)
            // After callFinish, five more seconds change nothing, so the ticking has stopped.
            model.callFinish()
            scheduler.advanceTimeBy(5, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("01:01" to 61000L, last)
        } finally {
            // Resetting the plugins in finally keeps later tests on real schedulers even when an
            // assertion fails.
            RxJavaPlugins.reset()
        }
    }
}
