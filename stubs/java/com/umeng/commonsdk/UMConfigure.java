// Stand-in for Umeng's UMConfigure (push and analytics SDK, not served by the registries): nothing
// is configured or sent (stubs/, not the real library).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
