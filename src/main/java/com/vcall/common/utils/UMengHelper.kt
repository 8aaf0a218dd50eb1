/*
 * Starts the push and analytics SDK and routes incoming notification messages onto EventBus as
 * NotificationEvent. It then registers the device for push, recording the outcome in mSuccess and
 * in the SIP log.
 */
package com.vcall.common.utils

import android.content.Context
import cn.evdelin.service.manager.VCallManager
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import com.vcall.common.bean.NotificationEvent
import org.greenrobot.eventbus.EventBus

/**
 * Push and analytics, started once the user has consented. A push message becomes a
 * NotificationEvent, which the main screen shows as a floating button.
 */
object UMengHelper {
    private const val TAG = "UMengHelper"
    private const val APP_KEY = "vcall"
    private const val PUSH_SECRET = "vcall"

    /** The device is registered for push. */
    var mSuccess = false

    fun init(context: Context) {
        // The channel passed here is the build flavor from getChannelValue.
        UMConfigure.init(context, APP_KEY, getChannelValue(), UMConfigure.DEVICE_TYPE_PHONE, PUSH_SECRET)
        // Replaces the handler for notification-type messages with one that forwards only the
        // title and text to EventBus.
        PushAgent.getInstance(context).messageHandler = object : UmengMessageHandler() {
            override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
                EventBus.getDefault().post(NotificationEvent(msg.title, msg.text))
            }
        }
        regDeviceToken(context)
    }

    /**
     * Can be called again on its own to retry registration. Each answer overwrites mSuccess, so it
     * reflects only the latest attempt and stays false until an answer arrives.
     */
    fun regDeviceToken(context: Context) {
        PushAgent.getInstance(context).register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                mSuccess = true
                VCallManager.INSTANCE.writeLog(TAG, "regDeviceToken,注册成功 deviceToken=$deviceToken")
            }

            override fun onFailure(errCode: String, errDesc: String) {
                mSuccess = false
                VCallManager.INSTANCE.writeLog(TAG, "regDeviceToken,注册失败 code=$errCode,desc=$errDesc")
            }
        })
    }
}
