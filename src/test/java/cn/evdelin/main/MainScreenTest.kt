/*
 * Robolectric tests that drive the main screen through shared screen helpers, against a backend
 * and SIP server whose state each test sets before the activity starts. Results are polled with
 * TestSupport.await rather than checked once, because registration, the login switch and dialogs
 * arrive asynchronously. Only the update test raises the backend's version above the one set in
 * setUp.
 */
package cn.evdelin.main

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import cn.evdelin.ScreenTest
import cn.evdelin.ScreenTestSupport
import cn.evdelin.ScreenTestSupport.clickText
import cn.evdelin.ScreenTestSupport.findText
import cn.evdelin.ScreenTestSupport.startedFrom
import cn.evdelin.ScreenTestSupport.toastShown
import cn.evdelin.TestSupport
import cn.evdelin.main.bean.RefreshOriginationEvent
import cn.evdelin.main.login.LoginActivity
import cn.evdelin.main.main.MainActivity
import cn.evdelin.main.utils.SipUtils
import com.vcall.common.App
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen after login: dial pad and SIP registration, token check, forced update, back to leave. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : ScreenTest() {

    @Before
    fun setUp() {
        // Runs before every test, so a forced version set by one test cannot reach the next. The
        // third argument is false here and true in the update test, and it decides whether the
        // dialog has to stay.
        TestSupport.backend.setVersion(94, "1.0.94", false)
    }

    @Test
    fun opensOnTheDialPadAndRegistersThePhone() {
        val main = ScreenTestSupport.mainScreen()
        // Page 2 is the dial pad the screen opens on; the push test in SettingsScreensTest expects
        // the same index before the records page (1) is shown.
        assertEquals(2, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        // Both must hold: the SIP server has the phone's id registered, and the app's own flag
        // says the registration succeeded. Either one can lag behind the other.
        TestSupport.await("SIP registration") {
            TestSupport.sip.isRegistered(SipUtils.fetchSipId()) && App.app.mRegisterSuccess
        }
    }

    @Test
    fun anInvalidTokenLogsOut() {
        ScreenTestSupport.login()
        // The Records tab's organisation load logs out on an invalid token too: leave it to the token check.
        EventBus.getDefault().removeStickyEvent(RefreshOriginationEvent::class.java)
        // Expiring tokens before MainActivity starts makes its token check fail, so the next
        // activity started from main is LoginActivity.
        TestSupport.backend.expireTokens()
        val main = ScreenTestSupport.start(MainActivity::class.java)
        TestSupport.await("login screen") { startedFrom(main) == LoginActivity::class.java.name }
        assertFalse(SipUtils.loginStateOk())
    }

    @Test
    fun aForcedUpdateOpensTheDownloadPageAndKeepsItsDialog() {
        // A higher version with the flag true makes the update dialog appear and stay.
        TestSupport.backend.setVersion(95, "1.0.95", true)
        val main = ScreenTestSupport.mainScreen()
        TestSupport.await("update dialog") { findText(main, "立即升级") != null }
        clickText(main, "立即升级")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every queued started activity and keeps the last ACTION_VIEW one, so other
        // activities started before it do not matter.
        val started = generateSequence { app.nextStartedActivity }.toList()
        val download = started.lastOrNull { it.action == Intent.ACTION_VIEW }
        assertEquals(TestSupport.backend.baseUrl() + "download", download?.dataString)
        // Half a second of idling gives a dismissing dialog time to go; finding the button text
        // afterwards shows the dialog stayed.
        TestSupport.idleFor(500) // a closing dialog would be gone by now
        assertNotNull(findText(main, "立即升级"))
    }

    @Suppress("DEPRECATION")
    @Test
    fun backTwiceLeaves() {
        val main = ScreenTestSupport.mainScreen()
        // The first press only shows the exit toast and leaves the activity running. The second
        // press finishes it.
        main.onBackPressed()
        TestSupport.await("exit tip") { toastShown(main.getString(R.string.toast_exit)) }
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
