package cn.evdelin.main.net.c

/**
 * The backend's addresses, all under one base. The system property vcall.http.base points the
 * base at another host (a test server); without it the production host is used.
 */
object HttpConstant {
    private const val PRODUCTION_BASE = "https://upload.service.example/"

    /** The backend's answer code for a token it no longer accepts. */
    const val CODE_TOKEN_INVALID = "1008005"

    val BASE_URL: String
        get() = System.getProperty("vcall.http.base") ?: PRODUCTION_BASE

    fun fetchLoginUrl() = BASE_URL + "app/api/login"

    fun fetchSendCodeUrl() = BASE_URL + "app/api/code/send"

    fun fetchUpdateAppUrl() = BASE_URL + "app/api/version"

    fun fetchIpUrl() = BASE_URL + "app/api/ip"

    fun fetchTokenUrl() = BASE_URL + "app/api/token/check"

    fun fetchCallHintUrl() = BASE_URL + "app/api/call/hint"

    fun fetchOrganizationUrl() = BASE_URL + "app/api/organization"

    fun fetchUploadLogUrl() = BASE_URL + "app/api/log/upload"

    fun fetchLoginLogUrl() = BASE_URL + "app/api/log/login"

    /** The outbound-call H5 page, when the login gives none. */
    fun fetchOriginH5Url() = BASE_URL + "h5/outcall.html"

    /** The user agreement. */
    fun fetchPrivateUrl() = BASE_URL + "h5/agreement.html"

    /** The privacy policy. */
    fun fetchPrivateUrl2() = BASE_URL + "h5/privacy.html"
}
