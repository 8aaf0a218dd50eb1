/*
 * Registers the SDK, then installs a SecurityManager that allows every check except exit. An exit
 * is recorded and turned into a SecurityException. The test then calls release and waits until the
 * SIP server has dropped the registration and an exit has been requested.
 */
package cn.evdelin.service;

import static cn.evdelin.service.SdkTestSupport.USER;
import static cn.evdelin.service.SdkTestSupport.await;
import static cn.evdelin.service.SdkTestSupport.register;
import static cn.evdelin.service.SdkTestSupport.sip;

import cn.evdelin.service.manager.VCallManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/**
 * VCallManager.release removes the account and stops the stack, which ends the process: the exit
 * is caught here so the test JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class VCallManagerReleaseTest {

    @BeforeClass
    public static void servers() throws Exception {
        SdkTestSupport.startServers();
    }

    /**
     * Volatile because the exit request can come from a thread other than the one polling this
     * flag.
     */
    private static volatile boolean exitCalled;

    @Test
    @SuppressWarnings("removal")
    public void releaseUnregistersStopsTheStackAndEndsTheProcess() throws Exception {
        VCallManager manager = SdkTestSupport.setUp();
        register(manager);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitCalled = true;
                throw new SecurityException("exit blocked by the test");
            }
        });
        try {
            manager.release();
            await("unregistered", () -> !sip.isRegistered(USER));
            await("process end requested", () -> exitCalled);
        } finally {
            // Clearing the manager in finally keeps a failed wait from leaving exit blocked for
            // later tests in the JVM.
            System.setSecurityManager(null);
        }
    }
}
