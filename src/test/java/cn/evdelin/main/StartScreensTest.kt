/*
 * Tests of SplashActivity's first-start consent, where a stored UMeng consent flag decides whether
 * the consent fragment appears. firstStart clears the flag and waits for the dialog. Agreeing
 * stores the flag, starts push and moves on to login; refusing asks the process to exit. With the
 * flag already set, the splash goes straight to login and finishes.
 */
package cn.evdelin.main

import cn.evdelin.ScreenTest
import cn.evdelin.ScreenTestSupport
import cn.evdelin.ScreenTestSupport.clickText
import cn.evdelin.ScreenTestSupport.findText
import cn.evdelin.TestSupport
import cn.evdelin.main.login.LoginActivity
import cn.evdelin.main.login.SplashActivity
import cn.evdelin.main.main.SplashTipsFragment
import cn.evdelin.service.SharedPreferencesHelper
import com.umeng.message.PushAgent
import com.vcall.common.utils.SpUtil
import com.vcall.common.utils.UMengHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The first start asks for consent to the privacy terms; later starts go straight on. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest : ScreenTest() {

    private fun firstStart(): SplashActivity {
        // Clearing the flag makes each test see a first start, whatever an earlier test stored.
        SharedPreferencesHelper.getInstance().setUmengOk(false)
        val splash = ScreenTestSupport.start(SplashActivity::class.java)
        TestSupport.await("consent dialog") { findText(splash, "同意") != null }
        return splash
    }

    @Test
    fun confirmingTheConsentStartsPushAndGoesToLogin() {
        val splash = firstStart()
        // The dialog is shown as a SplashTipsFragment under this tag; laterStartsSkipTheDialog
        // expects the same tag to be absent.
        assertNotNull(splash.supportFragmentManager.findFragmentByTag("tag_fragment_splash") as? SplashTipsFragment)
        clickText(splash, "同意")
        TestSupport.await("login screen") { ScreenTestSupport.startedFrom(splash) == LoginActivity::class.java.name }
        assertTrue(SpUtil.fetchUMengOk())
        assertTrue(UMengHelper.mSuccess)
        assertNotNull(PushAgent.getInstance(RuntimeEnvironment.getApplication()).messageHandler)
    }

    @Test
    fun cancellingTheConsentEndsTheApp() {
        val splash = firstStart()
        // exitAsked runs the click and reports whether an exit was requested, so the app's end is
        // checked without ending the test JVM.
        assertTrue(ScreenTestSupport.exitAsked { clickText(splash, "不同意") })
        assertFalse(SpUtil.fetchUMengOk())
    }

    @Test
    fun laterStartsSkipTheDialog() {
        SpUtil.setUMengOk()
        val splash = ScreenTestSupport.start(SplashActivity::class.java)
        TestSupport.await("login screen") { ScreenTestSupport.startedFrom(splash) == LoginActivity::class.java.name }
        assertNull(splash.supportFragmentManager.findFragmentByTag("tag_fragment_splash"))
        assertEquals(true, splash.isFinishing)
    }
}
