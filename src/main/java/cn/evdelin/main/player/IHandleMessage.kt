/*
 * The callback UUHandler hands each message to while its activity lives.
 */
package cn.evdelin.main.player

import android.os.Message

fun interface IHandleMessage {
    fun handleMessage(msg: Message)
}
