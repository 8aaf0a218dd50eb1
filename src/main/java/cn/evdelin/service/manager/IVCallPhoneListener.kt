/*
 * Extends the call listener with callbacks for service-side transport, ICE, STUN, codec and
 * log-upload updates, and for raw call state codes.
 */
package cn.evdelin.service.manager

interface IVCallPhoneListener : IVCallCallListener {
    fun onServiceUpdateTransportType(transTcp: Boolean)

    fun onServiceUpdateIce()

    fun onServiceUpdateStun()

    fun onServiceUploadLog(uploadLogUrl: String?)

    //音频编码信息
    fun onServiceUpdateCodec()

    fun onInnerCallState(callID: Int, stateCode: Int, statusCode: Int)
}
