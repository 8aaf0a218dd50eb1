/*
 * Listens for connectivity broadcasts and calls VCallManager.reconnect only when the network goes
 * from lost to connected. mConnected holds the last state seen. registerReceiver seeds it from the
 * current network before registering, so the broadcast delivered at registration causes no
 * reconnect when the network was already up.
 */
package cn.evdelin.service.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import cn.evdelin.service.Logger
import cn.evdelin.service.log.util.NetUtil

/**
 * Watches the network: when it comes back after a loss, the SIP phone reconnects.
 */
class NetStateChangeReceiver : BroadcastReceiver() {

    /**
     * Defaults to true, so even an unseeded receiver does not reconnect on a first broadcast that
     * reports the network as connected.
     */
    private var mConnected = true

    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION != intent.action) {
            return
        }
        val connected = NetUtil.isConnected(context)
        Logger.debug(TAG, "onReceive: connected=$connected, before=$mConnected")
        if (connected && !mConnected) {
            VCallManager.INSTANCE.reconnect()
        }
        // Updated on every broadcast, so a run of connected broadcasts triggers only one
        // reconnect.
        mConnected = connected
    }

    companion object {
        private const val TAG = "NetStateChangeReceiver"

        fun registerReceiver(receiver: NetStateChangeReceiver, context: Context) {
            receiver.mConnected = NetUtil.isConnected(context)
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        fun unRegisterReceiver(receiver: NetStateChangeReceiver, context: Context) {
            context.unregisterReceiver(receiver)
        }
    }
}
