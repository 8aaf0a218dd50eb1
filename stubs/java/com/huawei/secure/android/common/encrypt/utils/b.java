// Stand-in for the error logger of Huawei's secure SDK (not served by the registries): a plain
// logger to Android's Log (stubs/, not the real library).
package com.huawei.secure.android.common.encrypt.utils;

import android.util.Log;

public class b {
    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }
}
