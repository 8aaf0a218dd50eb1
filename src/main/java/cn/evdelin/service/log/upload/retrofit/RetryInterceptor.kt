package cn.evdelin.service.log.upload.retrofit

import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor(maxRetry: Int) : Interceptor {

    /*** 是否需要重试  */
    private val isRetry: Boolean

    /*** 最大重试次数  */
    private var maxRetry = 3

    init {
        isRetry = true
        // Zero or negative values keep the default of 3.
        if (maxRetry > 0) {
            this.maxRetry = maxRetry
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request() // 原始请求
        var response = chain.proceed(request) // 获取响应
        //响应不成功时，通过变量isRetry控制是否重新请求
        if (isRetry) {
            // 重试次数计数: each request counts its own retries.
            var retryNum = 0
            // Only non-2xx responses are retried. Exceptions from proceed propagate without a
            // retry.
            while (!response.isSuccessful && retryNum < maxRetry) {
                retryNum++
                // 释放之前的response，否则会报错：ɪ:Warning - A connection to XXXX was leaked. Did you forget to close a response body?
                response.close()
                response = chain.proceed(request) // 重试
            }
            return response
        }
        return response
    }
}
