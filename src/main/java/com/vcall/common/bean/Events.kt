package com.vcall.common.bean

/** Sticky, posted at login: the main screen checks the token at once. */
class LoginForceCheckTokenEvent

/** A push message: the floating button shows it. */
class NotificationEvent(val title: String?, val msg: String?)

/** The records list reloads; fromH5 when the H5 page asked for it. */
class RefreshRecordEvent(val fromH5: Boolean = false)
