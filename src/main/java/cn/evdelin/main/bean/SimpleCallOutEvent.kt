/*
 * Mutable holder for a type code, a boolean flag and an optional DTMF string.
 */
package cn.evdelin.main.bean

class SimpleCallOutEvent {
    var type = 0
    var cbState = false
    var dTMFStr: String? = null
    override fun toString(): String {
        return "SimpleCallOutEvent(type=$type, cbState=${cbState}, dTMFStr=${dTMFStr})"
    }
}
