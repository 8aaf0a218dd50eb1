// Stand-in for Umeng's UmengMessageHandler: the app overrides what a push message does
// (stubs/, not the real library).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
