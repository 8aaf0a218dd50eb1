package cn.evdelin.service.log.util

/** Whether LogUtil's debug lines reach logcat; set through VCallManager.debug. */
object LogDebugUtil {
    var isDebug = false
}
