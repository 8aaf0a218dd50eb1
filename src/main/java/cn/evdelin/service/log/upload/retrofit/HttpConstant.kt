package cn.evdelin.service.log.upload.retrofit

import android.text.TextUtils
import cn.evdelin.service.log.LogReport

object HttpConstant{


    private var ENV_DEBUG = false

    /** The setting that points the log server (and the IP check) at another host, e.g. a test server. */
    private val BASE_SETTING: String?
        get() = System.getProperty("vcall.http.base")

    val SIMPLE_BASE_URL: String
        get() = BASE_SETTING ?: if(ENV_DEBUG) "http://203.0.113.10:8084/" else "https://upload.service.example/"

    private val RETRY_BASE_URL: String
        get() = BASE_SETTING ?: "https://upload.service.example/"

    /** Where VCallPhone asks for the phone's public IP. */
    fun fetchIpUrl(): String = BASE_SETTING?.let { it + "ip" } ?: "https://ifconfig.me/ip"

    fun fetchHasUploadUrl(): Boolean {
        return !TextUtils.isEmpty(LogReport.INSTANCE.uploadLogUrl)
    }


    fun fetchRequestUrl(originUrl: String?,retry:Boolean): String? {
        return when {
            !TextUtils.isEmpty(originUrl) -> {
                originUrl + "app/api/log/upload"
            }
            fetchHasUploadUrl() -> {
               // A retry goes to the fixed base instead. The configured URL is otherwise used
               // whole.
               if (retry)  RETRY_BASE_URL + "app/api/log/upload" else LogReport.INSTANCE.uploadLogUrl
            }
            else -> RETRY_BASE_URL + "app/api/log/upload"
        }
    }

}
