/*
 * Holds fixed SDK constants: the maximum length of each log write and the version strings.
 */
package cn.evdelin.service.manager

object SipC {
    /** 设置log 输出 每次最大值  */
    val LOG_MAX_LENGTH: Int = 850
    /** 内部版本号  */
    private val VERSION_CODE = "1.2.1.12"
    /** SIP 版本号  */
    private val VERSION_SIP = "2.12"


    /**
     * sdk带sip的完整版本号
     */
    fun fullSdkVersion(): String {
        return VERSION_CODE + "@" + VERSION_SIP
    }


    /**
     * sdk的内部版本号
     */
    fun sdkVersion(): String {
        return VERSION_CODE
    }
}
