package com.vcall.common

import android.app.Application
import cn.evdelin.main.net.c.HttpConstant
import cn.evdelin.service.manager.VCallManager
import com.kongzue.dialogx.DialogX
import com.vcall.common.log.HttpLogHandler
import com.vcall.common.utils.ActivityStackManager
import com.vcall.common.utils.SpUtil
import com.vcall.common.utils.UMengHelper

/**
 * The application: starts the dialogs, the SIP SDK (with the log upload URL), the login-time log
 * handler and the activity count; push and analytics only once the user has consented.
 */
open class App : Application() {

    /** An outgoing call is under way. */
    var mOutCalling = false

    /** The SIP phone is registered. */
    var mRegisterSuccess = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        DialogX.init(this)
        ActivityStackManager.getInstance().init(this)
        HttpLogHandler.getInstance().register()
        VCallManager.INSTANCE.init(HttpConstant.fetchUploadLogUrl())
        if (SpUtil.fetchUMengOk()) {
            UMengHelper.init(this)
        }
    }

    companion object {
        private var instance: App? = null

        val app: App
            @JvmName("app") get() = instance!!

        fun getApp(): App = app
    }
}
