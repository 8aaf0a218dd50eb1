/*
 * One test registers the SDK, then simulates the network dropping and returning. It does this by
 * changing Robolectric's active network info and broadcasting CONNECTIVITY_ACTION each time, then
 * waits for a fresh 200 registration reported to the shared listener.
 */
package cn.evdelin.service;

import static cn.evdelin.service.SdkTestSupport.await;
import static cn.evdelin.service.SdkTestSupport.idleFor;
import static cn.evdelin.service.SdkTestSupport.listener;
import static cn.evdelin.service.SdkTestSupport.register;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evdelin.service.manager.VCallManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the network comes back after a loss, the SDK registers again (NetStateChangeReceiver is
 * registered with the app that started the SDK, so this class holds one test only).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkReconnectTest {

    @BeforeClass
    public static void servers() throws Exception {
        SdkTestSupport.startServers();
    }

    @Test
    public void networkComingBackReconnects() throws Exception {
        VCallManager manager = SdkTestSupport.setUp();
        register(manager);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected info is saved so it can be restored later; setting null makes the receiver
        // see no active network.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The 300 ms idle lets the loss broadcast be handled before the registrations are cleared,
        // so a 200 seen afterwards can only come from the reconnect.
        idleFor(300);
        listener.registrations.clear();
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("re-registered", () -> listener.registrations.contains(200));
    }
}
