package cn.evdelin.phone

/** A call of the phone's own dialer: start when it begins, !start when it ends. */
class SysCallEvent(val start: Boolean)
