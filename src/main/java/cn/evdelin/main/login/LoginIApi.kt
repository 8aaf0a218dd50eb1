/*
 * Declares the login endpoints as Retrofit suspend calls; each takes its full address through
 * @Url, so the caller picks it, and fetchUrl builds the login address from HttpConstant's base.
 */
package cn.evdelin.main.login

import cn.evdelin.main.bean.BaseResponse
import cn.evdelin.main.bean.LoginBean
import cn.evdelin.main.bean.LoginRequest
import cn.evdelin.main.bean.SendCodeRequest
import cn.evdelin.main.net.c.HttpConstant
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** The login URL. */
fun fetchUrl(): String = HttpConstant.fetchLoginUrl()

interface LoginIApi {
    @POST
    suspend fun login(@Url url: String, @Body request: LoginRequest): BaseResponse<LoginBean>

    // The answer is declared as Login1Response itself, not wrapped in BaseResponse.
    @POST
    suspend fun login1(@Url url: String, @Body request: Login1Request): Login1Response

    /** A code for the account's bound phone; data is that phone. */
    @POST
    suspend fun sendCode(@Url url: String, @Body request: SendCodeRequest): BaseResponse<String>
}
