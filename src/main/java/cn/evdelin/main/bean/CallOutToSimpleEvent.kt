/*
 * Mutable holder for a type code, a speed value and an optional time string.
 */
package cn.evdelin.main.bean

class CallOutToSimpleEvent {
    var type = 0
    var speed: Long = 0
    var currentTimeStr: String? = null
    override fun toString(): String {
        return "CallOutToSimpleEvent(type=$type, speed=${speed}, currentTimeStr=${currentTimeStr})"
    }
}
