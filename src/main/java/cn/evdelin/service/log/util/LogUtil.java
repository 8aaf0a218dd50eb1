/*
 * Logs debug lines under the VcallLog tag only while LogDebugUtil.isDebug is true.
 */
package cn.evdelin.service.log.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "VcallLog";

    public static void d(String msg) {
        if (LogDebugUtil.INSTANCE.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
