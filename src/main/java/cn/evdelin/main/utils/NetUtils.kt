package cn.evdelin.main.utils

import java.net.InetSocketAddress
import java.net.Socket

/** Measures the round trip to the SIP server: a TCP connection to its address and port. */
class NetUtils {
    private var callback: IDelayCallback? = null

    fun setCallback(callback: IDelayCallback) {
        this.callback = callback
    }

    /** Reports the milliseconds the connection took (at least 1), or 0 when it failed. */
    fun checkDelay() {
        val delay = try {
            Socket().use { socket ->
                val start = System.nanoTime()
                socket.connect(InetSocketAddress(SipUtils.fetchSipIP(), SipUtils.fetchSipPort()), 3000)
                ((System.nanoTime() - start) / 1_000_000).coerceAtLeast(1)
            }
        } catch (e: Exception) {
            0L
        }
        callback?.onDelay(delay)
    }

    companion object {
        /** The call pages' warning for a delay: over 800 ms, or 0 (no measure), warns; else empty. */
        fun delayTips(delay: Long): String = if (delay > 800 || delay == 0L) "当前网络延迟严重,可能影响通话质量" else ""
    }
}
