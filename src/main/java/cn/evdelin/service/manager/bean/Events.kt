package cn.evdelin.service.manager.bean

import cn.evdelin.service.CallReconnectionState
import cn.evdelin.service.CodecPriority
import cn.evdelin.service.MediaState

/* The EventBus events that BroadcastEventEmitter, SipCall and UploadManager post and that
 * BroadcastEventReceiver subscribes to. */

class CallMediaStateEvent(val accountID: String?, val callID: Int, val state: MediaState, val value: Boolean)

class CallReconnectionStateEvent(val state: CallReconnectionState?)

class CallStateEvent(
    val accountID: String?,
    val callID: Int,
    val callStateCode: Int,
    val callStateStatus: Int,
    val connectTimestamp: Long
)

/** Posted by SipCall when a call ends; duration in seconds, rx/tx the media packet counts. */
class CallStatsEvent(
    val callID: Int,
    val duration: Int,
    val audioCodec: String?,
    val callStateStatus: Int,
    val rx: Long,
    val tx: Long
)

class CodecPriorityEvent(val codecPriorities: ArrayList<CodecPriority>?)

class CodecPriorityResEvent(val success: Boolean)

class IceServiceEvent

class IncomingCallEvent(val displayName: String?, val callID: Int)

/** Result of a log file upload: res is 1 when the server accepted it, 0 when it failed. */
class RealUploadLogEvent(val tag: String?, val res: Int)

class ReceiveMessageEvent(val message: String)

class RegisterEvent(val username: String?, val host: String?, val registrationStateCode: Int)

class StackStatusEvent(val started: Boolean)

class StunServiceEvent

class TcpServiceEvent(val tcp: Boolean)

class UpdateCodecEvent

class UploadLogEvent(val tempUploadUrl: String?)
