/*
 * Holds one OkHttpClient for the whole app, reached through the lazy singleton instance; getApi
 * wraps it in Retrofit with Gson conversion and HttpConstant's base URL.
 */
package cn.evdelin.main.net

import android.text.TextUtils
import cn.evdelin.main.net.c.HttpConstant
import cn.evdelin.main.utils.SipUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The backend's APIs; every request carries the login's token once there is one. */
class RetrofitUtils private constructor() {

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val token = SipUtils.fetchToken()
            // The token is read again for each request, so one saved after login applies at once;
            // with none, the request goes out unchanged.
            val request = if (TextUtils.isEmpty(token)) chain.request()
            else chain.request().newBuilder().header("token", token!!).build()
            chain.proceed(request)
        }
        .build()

    /**
     * A new Retrofit is built on each call and reads BASE_URL at that moment, so a changed
     * vcall.http.base property takes effect on the next getApi.
     */
    fun <T> getApi(service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(HttpConstant.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }

    companion object {
        val instance: RetrofitUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitUtils() }
    }
}
