package cn.evdelin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.evdelin.main.login.LoginModel
import cn.evdelin.main.utils.SipUtils
import java.security.Permission
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Helpers of the screen tests: logging in, starting and following screens, finding views. */
object ScreenTestSupport {

    fun grantAudio() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)

    /** A login's answer: done, and the failure's code and message (null on success). */
    class LoginResult {
        var done = false
        var code: String? = null
        var msg: String? = null
        fun ok() { done = true }
        fun fail(code: String?, msg: String?) { this.code = code; this.msg = msg; done = true }
    }

    /** Logs in through the given model, with a password or (given a code) with the code sent to the phone. */
    fun login(model: LoginModel, username: String?, password: String?, phone: String? = null, code: String? = null): LoginResult {
        val result = LoginResult()
        model.login(code == null, username, "evdelin", password, phone, code, result::ok, result::fail)
        TestSupport.await("login answer") { result.done }
        return result
    }

    /** Logs in through the app's own model, as the login screen does (the test account's device is known). */
    fun login(username: String = "testaccount", password: String = "testpass") {
        val result = login(LoginModel(), username, password)
        assertTrue("login failed: ${result.code} ${result.msg}", result.code == null && SipUtils.loginStateOk())
    }

    private val started = ArrayList<Activity>()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        started.add(activity)
        TestSupport.idleFor(100)
        return activity
    }

    /**
     * Detaches the screens a test started from the SDK and EventBus, as their destruction would,
     * without the destruction's end of the process: a later test's calls then reach its own screens.
     */
    fun detachScreens() {
        for (activity in started) {
            (activity as? cn.evdelin.service.manager.IVCallCallListener)?.let {
                cn.evdelin.service.manager.VCallManager.INSTANCE.removePhoneListener(it)
            }
            val fragments = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            (listOf<Any>(activity) + fragments + fragments.flatMap { it.childFragmentManager.fragments }).forEach {
                if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(it)) {
                    org.greenrobot.eventbus.EventBus.getDefault().unregister(it)
                }
            }
        }
        started.clear()
    }

    /** Starts the screen the given one started last, as Android would. */
    fun follow(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity
        assertNotNull("no screen started by ${from.javaClass.simpleName}", next)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<Activity>
        return start(type, next)
    }

    /** The started screen's class name, or null. */
    fun startedFrom(from: Activity): String? = shadowOf(from).peekNextStartedActivity()?.component?.className

    fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** The shown view whose text is exactly the given one, anywhere in the screen's windows. */
    fun findText(activity: Activity, text: String): TextView? =
        windows(activity).flatMap { views(it) }.filterIsInstance<TextView>()
            .lastOrNull { it.text?.toString() == text && it.isShown }

    fun clickText(activity: Activity, text: String) {
        val view = findText(activity, text)
        assertNotNull("no \"$text\" on screen", view)
        view!!.performClick()
        TestSupport.idleFor(100)
    }

    /** The activity's window and those of the dialogs shown over it. */
    fun windows(activity: Activity): List<View> {
        val dialogs = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<androidx.fragment.app.DialogFragment>()
            .mapNotNull { it.dialog?.window?.decorView }
        return listOf(activity.window.decorView) + dialogs
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun toastShown(text: String): Boolean = ShadowToast.showedToast(text)

    /** Logged in with the audio permission, the main screen up. */
    fun mainScreen(): cn.evdelin.main.main.MainActivity {
        grantAudio()
        login()
        return start(cn.evdelin.main.main.MainActivity::class.java)
    }

    /** Logged in, the main screen up and its SIP phone registered. */
    fun registeredMain(): cn.evdelin.main.main.MainActivity {
        val main = mainScreen()
        TestSupport.await("registered") { TestSupport.sip.isRegistered("8009") && com.vcall.common.App.app.mRegisterSuccess }
        return main
    }

    /** Taps the keys on the main screen's dial pad. */
    fun type(main: Activity, keys: String) = keys.forEach { clickText(main, it.toString()) }

    /** Taps 拨打; the button ignores a tap within 500 ms of the last, so that time is waited out first. */
    fun call(main: Activity) {
        TestSupport.idleFor(600)
        clickText(main, "拨打")
    }

    /** Types the number on the main screen's dial pad and presses call. */
    fun dial(main: Activity, number: String) {
        type(main, number)
        call(main)
    }

    /** Runs the block with System.exit turned into an exception; returns whether exit was asked for. */
    @Suppress("removal")
    fun exitAsked(block: () -> Unit): Boolean {
        var asked = false
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                asked = true
                throw SecurityException("exit blocked by the test")
            }
        })
        try {
            block()
        } catch (e: SecurityException) {
            // the exit
        } finally {
            System.setSecurityManager(null)
        }
        return asked
    }
}
