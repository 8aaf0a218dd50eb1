package cn.evdelin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;
import stubs.sip.SipServerStandIn;

/**
 * What the tests share: the two server stand-ins on free ports, started once per JVM with the
 * app's HTTP setting pointed at the backend, and waiting on the main looper.
 */
public final class TestSupport {
    public static SipServerStandIn sip;
    public static BackendStandIn backend;

    private TestSupport() {
    }

    /** Starts both servers (once per JVM) and points the app at the backend. */
    public static void startServers() throws Exception {
        if (sip == null) {
            File data = new File("stubs/server/data.json");
            sip = SipServerStandIn.start(0, data);
            backend = BackendStandIn.start(0, data, sip.getPort());
            System.setProperty("vcall.http.base", backend.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the main looper run for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** 20 ms of real time, and the main looper's clock moved on as much. */
    private static void step() {
        sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric empties the main looper between tests. A message of EventBus's main-thread poster
     * lost that way leaves the poster waiting for it for ever, so it is started again here.
     */
    public static void restartEventBusMainPoster() throws Exception {
        Field field = EventBus.class.getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        Handler poster = (Handler) field.get(EventBus.getDefault());
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        synchronized (poster) {
            active.setBoolean(poster, true);
            poster.sendMessage(poster.obtainMessage());
        }
    }
}
