/*
 * Builds one shared OkHttpClient at construction and hands out Retrofit service proxies through
 * the lazy instance singleton. getApi rebuilds Retrofit with the current SIMPLE_BASE_URL on every
 * call, so a changed base setting takes effect. The client, its disk cache and its retry
 * interceptor are reused across calls.
 */
package cn.evdelin.service.log.upload.retrofit

import android.content.Context
import cn.evdelin.service.manager.SipContext
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitUtils {

    private var retrofit: Retrofit? = null

    private val connectTime: Int = 15  // 默认时间

    private val readTime: Int = 15

    private val writeTime: Int = 15

    private var okHttpClient: OkHttpClient


    private fun initOkHttpClient(): OkHttpClient {
        val application: Context = SipContext.context
        val builder = OkHttpClient.Builder()
        //解决 无法正常连接标准host的问题
        builder.proxy(Proxy.NO_PROXY)
        //设置缓存
        val externalCacheDir: File? = application.externalCacheDir
        // If externalCacheDir is null, java.io.File ignores the parent, so the path becomes a
        // relative "json".
        val cacheFile = File(externalCacheDir, "json")
        if (!cacheFile.exists()) {
            cacheFile.mkdirs()
        }
        val cache = Cache(cacheFile, 724288000L)
        builder.cache(cache)

        //OkHttp超时设置
        builder.connectTimeout(connectTime.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(this.readTime.toLong(), TimeUnit.SECONDS)
        builder.writeTimeout(this.writeTime.toLong(), TimeUnit.SECONDS)
        // This is OkHttp's own reconnect on connection failure; the interceptor below also repeats
        // requests whose response is not successful, up to 3 more times.
        builder.retryOnConnectionFailure(true)
        // 网络失败自动重连接
        builder.addInterceptor(RetryInterceptor(3))
        return builder.build()
    }

    fun <T> getApi(service: Class<T>): T {
        if (retrofit == null) {
            retrofit =  Retrofit.Builder()
                    .baseUrl(HttpConstant.SIMPLE_BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        } else {
            // newBuilder keeps the client and factories already set, so only the base URL is
            // refreshed.
            retrofit = retrofit?.newBuilder()?.baseUrl(HttpConstant.SIMPLE_BASE_URL)?.build()
        }
        return retrofit!!.create(service)
    }

    companion object {
        val instance: RetrofitUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitUtils() }
    }

    /**
     * Runs after the timeout fields above are set, because Kotlin runs initialisers in source
     * order; moving this block earlier would build the client with zero timeouts.
     */
    init {
        this.okHttpClient = initOkHttpClient()
    }
}
