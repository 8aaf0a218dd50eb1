/*
 * Reports whether the active network is connected; with no active network the null check makes the
 * result false.
 */
package cn.evdelin.service.log.util

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
