package cn.evdelin;

import cn.evdelin.service.manager.SipContext;

import com.vcall.common.App;

import org.robolectric.Robolectric;

/**
 * The app as Android starts it: the manifest's providers before Application.onCreate, which
 * Robolectric leaves to the test.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(SipContext.class);
        super.onCreate();
    }
}
