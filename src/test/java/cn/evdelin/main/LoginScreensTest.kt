package cn.evdelin.main

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import cn.evdelin.ScreenTest
import cn.evdelin.ScreenTestSupport
import cn.evdelin.ScreenTestSupport.clickText
import cn.evdelin.ScreenTestSupport.findText
import cn.evdelin.ScreenTestSupport.startedFrom
import cn.evdelin.ScreenTestSupport.toastShown
import cn.evdelin.TestSupport
import cn.evdelin.main.login.LoginActivity
import cn.evdelin.main.login.SendCodeActivity
import cn.evdelin.main.main.MainActivity
import cn.evdelin.main.utils.SipUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Login with password, the code login of a new device, the remembered password, the privacy terms. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest : ScreenTest() {

    companion object {
        /**
         * The phone the backend has bound to agent01: the code screen names it, and lastCode reads
         * the code sent to it.
         */
        const val BOUND_PHONE = "13800000001"
    }

    @Before
    fun setUp() {
        SipUtils.clearAll()
        SipUtils.savePWD(null)
        SipUtils.saveUserArea(null)
    }

    private fun loginScreen() = ScreenTestSupport.start(LoginActivity::class.java)

    private fun Activity.text(id: Int) = findViewById<EditText>(id).text.toString()

    /** Fills the three fields, ticks the privacy box where asked and taps 登录. */
    private fun logIn(screen: LoginActivity, username: String, password: String, agree: Boolean = true) {
        screen.findViewById<EditText>(R.id.area_et).setText("evdelin")
        screen.findViewById<EditText>(R.id.name_et).setText(username)
        screen.findViewById<EditText>(R.id.pwd_et).setText(password)
        // performClick toggles the box, so this ticks it only when it starts unticked.
        if (agree) screen.findViewById<CheckBox>(R.id.agree_cb).performClick()
        clickText(screen, "登录")
    }

    /**
     * code_input holds one EditText per digit and digit i goes to box i, so the code must be at
     * least as long as the number of boxes.
     */
    private fun typeCode(screen: SendCodeActivity, code: String) =
        ScreenTestSupport.views(screen.findViewById(R.id.code_input)).filterIsInstance<EditText>()
            .forEachIndexed { i, box -> box.setText(code[i].toString()) }

    @Test
    fun aWrongPasswordShowsTheBackendsMessage() {
        val login = loginScreen()
        logIn(login, "testaccount", "wrongpass")
        // A refused login shows the backend's message as a toast, stores no session and opens
        // nothing.
        TestSupport.await("the backend's message") { toastShown("企业、账号或密码错误") }
        assertFalse(SipUtils.loginStateOk())
        assertNull(startedFrom(login))
    }

    @Test
    fun aNewDeviceLogsInWithTheCodeSentToTheBoundPhone() {
        val login = loginScreen()
        logIn(login, "agent01", "agent01pass")
        // A right password on a new device opens the code screen instead of the main screen.
        TestSupport.await("code screen") { startedFrom(login) == SendCodeActivity::class.java.name }
        val codeScreen = ScreenTestSupport.follow(login) as SendCodeActivity
        TestSupport.await("code sent") { findText(codeScreen, "已向您绑定手机号${BOUND_PHONE}发送验证码,请注意查收") != null }
        val code = TestSupport.backend.lastCode(BOUND_PHONE)

        // Sends 111111 if the real code is 000000 and 000000 otherwise, so the first try is always
        // wrong.
        typeCode(codeScreen, if (code == "000000") "111111" else "000000")
        clickText(codeScreen, "登录")
        TestSupport.await("wrong code message") { toastShown("验证码错误") }
        assertFalse(SipUtils.loginStateOk())

        TestSupport.idleFor(600) // the button ignores a second tap within 500 ms
        typeCode(codeScreen, code)
        clickText(codeScreen, "登录")
        TestSupport.await("main screen") { startedFrom(codeScreen) == MainActivity::class.java.name }
        assertTrue(SipUtils.loginStateOk())
        // The stored session holds SIP id 8001 for agent01.
        assertEquals("8001", SipUtils.fetchSipId())
        assertTrue(codeScreen.isFinishing)
        assertTrue("LoginActivity closes on GoMainEvent", login.isFinishing)
    }

    @Test
    fun theRememberedPasswordFillsTheNextLoginUntilTheBoxIsUnticked() {
        val first = loginScreen()
        // 记住密码 toggles save_pwd_cb before the first login.
        clickText(first, "记住密码")
        logIn(first, "testaccount", "testpass")
        TestSupport.await("main screen") { startedFrom(first) == MainActivity::class.java.name }

        val second = loginScreen()
        // The area is filled in again either way; the password only while the box was ticked.
        assertEquals("evdelin", second.text(R.id.area_et))
        assertEquals("testpass", second.text(R.id.pwd_et))
        assertTrue(second.findViewById<CheckBox>(R.id.save_pwd_cb).isChecked)
        // Unticking before the next login drops the remembered password, so the third screen shows
        // it empty and the box unticked.
        clickText(second, "记住密码")
        logIn(second, "testaccount", "testpass")
        TestSupport.await("main screen") { startedFrom(second) == MainActivity::class.java.name }

        val third = loginScreen()
        assertEquals("evdelin", third.text(R.id.area_et))
        assertEquals("", third.text(R.id.pwd_et))
        assertFalse(third.findViewById<CheckBox>(R.id.save_pwd_cb).isChecked)
    }

    @Test
    fun nothingIsSentBeforeThePrivacyTermsAreAgreed() {
        val login = loginScreen()
        logIn(login, "testaccount", "testpass", agree = false)
        // Without the ticked box the screen stops at this tip.
        TestSupport.await("privacy tip") { toastShown("请先阅读并同意《用户协议》和《隐私政策》") }
        TestSupport.idleFor(1000) // time enough for a login that should not have been sent
        assertNull(startedFrom(login))
        assertFalse(SipUtils.loginStateOk())
    }
}
