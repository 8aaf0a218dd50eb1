package cn.evdelin.main.bean

/* The app's EventBus events. */

/** Posted by the code screen once logged in: the login screen closes. */
class GoMainEvent

/** Opens the records tab of MainActivity. */
class GoRecordEvent

/** The result of a call started from the H5 page, handed to the page's callBack. */
class JSCallEvent(val json: String)

/** Pauses the incoming-call ringtone. */
class PauseMusicEvent

/** Sticky: the organisation list reloads from the backend. */
class RefreshOriginationEvent
