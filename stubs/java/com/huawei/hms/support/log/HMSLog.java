// Stand-in for Huawei HMS's HMSLog (not served by the registries): a plain logger to Android's Log
// (stubs/, not the real library).
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
