package cn.evdelin

import org.junit.After
import org.junit.Before
import org.junit.BeforeClass

/**
 * Base of the app's tests: the server stand-ins start before the app does, EventBus's main-thread
 * poster runs again after Robolectric's reset, and the screens a test started are detached after it.
 */
abstract class ScreenTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun servers() = TestSupport.startServers()
    }

    @Before
    fun restartEventBus() = TestSupport.restartEventBusMainPoster()

    @After
    fun detachScreens() = ScreenTestSupport.detachScreens()
}
