/*
 * Holds process-wide logging settings behind the lazily created INSTANCE singleton. Its setters
 * return this, so calls can be chained. The log saver must be set before init, which hands it to
 * the crash handler and the log writer, and before root is first read. The upload methods do
 * nothing without an upload mode, show an alert when offline, and otherwise pass the task to
 * UploadManager.
 */
package cn.evdelin.service.log

import android.content.Context
import cn.evdelin.service.log.crash.CrashHandler
import cn.evdelin.service.log.save.ISave
import cn.evdelin.service.log.save.imp.LogWriter
import cn.evdelin.service.log.upload.ILogUpload
import cn.evdelin.service.log.upload.UploadManager
import cn.evdelin.service.log.util.AlertTools2
import cn.evdelin.service.log.util.NetUtil
import kotlin.LazyThreadSafetyMode

class LogReport {

    private var mLogSaver: ISave? = null
    /**
     * The default is 30 * 1024 * 1024 = 31,457,280 bytes; this class only stores and returns it.
     */
    private var cacheSize: Long = 30 * 1024 * 1024
    var uploadLogUrl: String? = null
        private set
    var upload: ILogUpload? = null

    /**
     * @return 获取缓存大小
     */
    fun getCacheSize(): Long {
        return cacheSize
    }

    /**
     * Computed once, on first read; if no saver is set by then, the template yields "null/Vcall"
     * and that value is kept.
     */
    val root: String by lazy {
        "${mLogSaver?.getPath()}/Vcall"
    }



    companion object {
        val INSTANCE: LogReport by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LogReport() }
    }

    /**
     * 必须第一个调用次方法 初始化日志收集器
     */
    fun init() {
        // Both receive whatever saver is set at this moment, possibly null, so setLogSaver must be
        // called first.
        CrashHandler.getInstance().init(mLogSaver)
        LogWriter.getInstance().init(mLogSaver)
    }


    /**
     * 设置缓存大小
     *
     * @param cacheSize 缓存大小
     */
    fun setCacheSize(cacheSize: Long): LogReport {
        this.cacheSize = cacheSize
        return this
    }

    /**
     * 设置日志存储器，必须第一个调用
     *
     * @param logSaver 　日志保存器
     */
    fun setLogSaver(logSaver: ISave?): LogReport {
        this.mLogSaver = logSaver
        return this
    }


    /**
     * 设置上传日志的url
     *
     * @param uploadLogUrl 日志的上传地址
     */
    fun setLogUrl(uploadLogUrl: String?): LogReport {
        this.uploadLogUrl = uploadLogUrl
        return this
    }

    /**
     * 设置上传日志的方式
     *
     * @param upload 日志的上传方式
     */
    fun setUploadType(upload: ILogUpload?): LogReport {
        this.upload = upload
        return this
    }

    /**
     * 上传日志方法
     */
    fun upload(applicationContext: Context, logFilePath:String?,userId: String?, callId: String?, remark: String?) {
        if (null == upload) {
            return
        }
        // Checked before handing off, so an offline device shows an alert and no upload task is
        // started.
        if (!NetUtil.isConnected(context = applicationContext)) {
            AlertTools2.alert(applicationContext, "无网络,请检查网络连接")
            return
        }
        UploadManager.INSTANCE().onHandleTask(userId, callId, remark, logFilePath, null,false)
    }

    /**
     * 上传日志方法
     */
    fun uploadInner(applicationContext: Context,userId: String?,callId: String?,logFilePath:String?,isRetry:Boolean,remark: String?) {
        if (null == upload) {
            return
        }
        if (!NetUtil.isConnected(context = applicationContext)) {
            AlertTools2.alert(applicationContext, "无网络,请检查网络连接")
            return
        }
        UploadManager.INSTANCE().onHandleTask(userId, callId, logFilePath, null,remark,isRetry)
    }

}
