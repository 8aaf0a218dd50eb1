package cn.evdelin.service.manager

import cn.evdelin.service.Logger
import cn.evdelin.service.SipService
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.LogEntry
import org.pjsip.pjsua2.LogWriter

/**
 * Holds what the SIP stack has once per process: the Endpoint, its log writer and the ids of the
 * UDP and TCP transports that SipService creates.
 */
class SingleInstanceUtils private constructor() {

    private var mEndpoint: Endpoint? = null

    var mUdpTransportId: Int = -1

    var mTcpTransportId: Int = -1

    /** The stack's own log lines go to the file log only. */
    val mLogWriter: LogWriter = object : LogWriter() {
        override fun write(entry: LogEntry) {
            Logger.debugOnlyUploadFromUrl("pjsua2", entry.msg)
        }
    }

    @Synchronized
    fun fetchEndpoint(service: SipService): Endpoint {
        return mEndpoint ?: Endpoint().also { mEndpoint = it }
    }

    @Synchronized
    fun releaseEndpoint() {
        val endpoint = mEndpoint ?: return
        mEndpoint = null
        endpoint.libDestroy()
        endpoint.delete()
    }

    companion object {
        val INSTANCE: SingleInstanceUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SingleInstanceUtils() }
    }
}
