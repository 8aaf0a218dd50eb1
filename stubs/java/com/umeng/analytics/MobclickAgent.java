// Stand-in for Umeng's MobclickAgent (analytics): nothing is sent (stubs/, not the real library).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onKillProcess(Context context) {
    }
}
