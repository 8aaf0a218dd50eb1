/*
 * Tests of the Settings sub-screens, About us, logging out from the Me tab and the floating button
 * started by a push message, run under Robolectric. Settings choices are checked twice: in
 * SharedPreferencesHelper or SpUtil, and in the labels shown after the activity resumes. About us
 * is checked through the clipboard and through the backend's list of uploaded logs. Logout and the
 * push button are checked through the SIP server and MainActivity's pager, with the main screen
 * opened by mainScreen.
 */
package cn.evdelin.main

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.evdelin.ScreenTest
import cn.evdelin.ScreenTestSupport
import cn.evdelin.ScreenTestSupport.clickText
import cn.evdelin.ScreenTestSupport.findText
import cn.evdelin.ScreenTestSupport.lastToast
import cn.evdelin.TestSupport
import cn.evdelin.TestSupport.await
import cn.evdelin.main.login.LoginActivity
import cn.evdelin.main.main.MainActivity
import cn.evdelin.main.me.AboutUsActivity
import cn.evdelin.main.me.SettingsActivity
import cn.evdelin.main.push.FloatingButtonService
import cn.evdelin.main.utils.SipUtils
import cn.evdelin.service.SharedPreferencesHelper
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.vcall.common.utils.SpUtil
import com.vcall.common.utils.UMengHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The Me tab and what hangs off it: Settings, About us, log out; and the push message's floating button. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : ScreenTest() {

    /**
     * Getters rather than stored values, so each use reads the current application and preferences
     * instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPreferencesHelper.getInstance()

    private fun mainScreen(): MainActivity {
        // Grants the overlay permission before the main screen starts, so that
        // FloatingButtonService can add its window later in the push test.
        ShadowSettings.setCanDrawOverlays(true)
        return ScreenTestSupport.mainScreen()
    }

    private val MainActivity.pager get() = findViewById<ViewPager>(R.id.view_pager)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps a row of Settings and, in the screen it opens, a choice. */
    private fun choose(settings: Activity, row: Int, choice: Int) {
        settings.findViewById<View>(row).performClick()
        // follow returns the screen that the row's click started. The 100 ms idle lets the choice
        // be stored and that screen close before the next row is tapped.
        ScreenTestSupport.follow(settings).findViewById<View>(choice).performClick()
        TestSupport.idleFor(100)
    }

    @Test
    fun choicesInTheSubScreensAreStoredAndShownOnReturn() {
        // Empty codec and transport and call type 0 give a known starting point; with call type 0
        // the label reads the SIP option checked next.
        prefs.saveUserCodec("")
        prefs.saveUserTransportType("")
        SpUtil.setCallType(0)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = controller.get()
        assertEquals("SIP呼叫", settings.text(R.id.call_num_type_tv))

        choose(settings, R.id.code_ll, R.id.g711_ll)
        choose(settings, R.id.connect_type_ll, R.id.tcp_ll)
        choose(settings, R.id.call_num_type_ll, R.id.sys_ll)
        assertEquals("G711", prefs.fetchUserCodec())
        assertEquals("tcp", prefs.fetchUserTransportType())
        assertEquals(1, SpUtil.fetchCallType())

        // Pausing and resuming the same controller makes the activity refill its labels, which
        // proves the choices are shown on return and not only stored. Note that "tcp" is stored in
        // lower case but shown as "TCP".
        controller.pause().resume()
        assertEquals("G711", settings.text(R.id.code_tv))
        assertEquals("TCP", settings.text(R.id.connect_type_tv))
        assertEquals("本机拨打", settings.text(R.id.call_num_type_tv))
    }

    @Test
    fun theIceBoxStoresTheUsersChoice() {
        // ICE is kept twice, as an int (0 or 1) and as a boolean. Both are reset, and each click
        // must flip both together.
        prefs.saveUserICE(0)
        prefs.setIceEnable(false)
        val box = ScreenTestSupport.start(SettingsActivity::class.java).findViewById<CompoundButton>(R.id.ice_cb)
        assertFalse(box.isChecked)
        box.performClick()
        assertEquals(1, prefs.fetchUserICE())
        assertTrue(prefs.iceEnable)
        box.performClick()
        assertEquals(0, prefs.fetchUserICE())
        assertFalse(prefs.iceEnable)
    }

    @Test
    fun aboutUsCopiesTheServiceNumber() {
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // Seeding the clipboard with other text makes the final check prove that a copy happened.
        clipboard.setPrimaryClip(ClipData.newPlainText("old", "old"))
        val about = ScreenTestSupport.start(AboutUsActivity::class.java)
        clickText(about, SipUtils.BUSINESS_PHONE)
        await("copy toast") { lastToast() == "复制成功" }
        assertEquals(SipUtils.BUSINESS_PHONE, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aboutUsUploadsTheLogsOnceConfirmed() {
        // Counts the uploads made before this test, so the wait sees a new upload even when
        // earlier tests uploaded to the same backend.
        val uploads = TestSupport.backend.uploadedLogFiles().size
        val about = ScreenTestSupport.start(AboutUsActivity::class.java)
        clickText(about, "上传日志")
        await("upload dialog") { findText(about, "确定要上传本地日志吗?") != null }
        clickText(about, "确定")
        await("log upload") { TestSupport.backend.uploadedLogFiles().size > uploads }
    }

    @Test
    fun loggingOutFromTheMeTabUnregistersClearsTheSessionAndOpensLogin() {
        val main = mainScreen()
        // Waits for 8009 to be registered first, so the later unregistration can only come from
        // the logout.
        await("registered") { TestSupport.sip.isRegistered("8009") }
        // Index 3 is the Me tab, where the log-out row is.
        main.pager.currentItem = 3
        clickText(main, "退出登录")
        await("log-out dialog") { findText(main, "确定要退出登录吗?") != null }
        clickText(main, "确定")
        await("unregistered") { !TestSupport.sip.isRegistered("8009") }
        assertFalse(SipUtils.loginStateOk())
        assertEquals(LoginActivity::class.java.name, ScreenTestSupport.startedFrom(main))
    }

    @Test
    fun aPushMessageShowsTheFloatingButtonWhoseTapOpensTheRecords() {
        val main = mainScreen()
        // Initialises the push helper before its message handler is used. The title and text given
        // to the handler must reach the service's intent as extras.
        UMengHelper.init(app)
        PushAgent.getInstance(app).messageHandler.dealWithNotificationMessage(app, UMessage("新工单", "请回访客户"))
        // Peeking does not consume the intent, so the next line can take that same intent.
        await("floating button started") { shadowOf(app).peekNextStartedService() != null }
        val intent = shadowOf(app).nextStartedService
        assertEquals(FloatingButtonService::class.java.name, intent.component!!.className)
        assertEquals("新工单", intent.getStringExtra("title"))
        assertEquals("请回访客户", intent.getStringExtra("msg"))

        // Robolectric records start requests without running services, so the service is built
        // from the captured intent and started here.
        val service = Robolectric.buildService(FloatingButtonService::class.java, intent).create().startCommand(0, 1).get()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE))
        // Searches every window the shadowed window manager holds and picks the one by its title;
        // single fails if none or more than one matches.
        val button = windows.views.single { it.findViewById<TextView>(R.id.title_tv)?.text?.toString() == "新工单" }
        assertEquals("请回访客户", button.findViewById<TextView>(R.id.msg_tv).text.toString())

        // Before the tap, the pager shows the dial pad. The tap must switch to the records page,
        // stop the service and bring MainActivity forward again.
        assertEquals(2, main.pager.currentItem)
        button.performClick()
        await("records page") { main.pager.currentItem == 1 }
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
