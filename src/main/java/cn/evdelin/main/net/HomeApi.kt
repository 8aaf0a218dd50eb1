/*
 * Declares the main screens' backend calls for Retrofit; each takes its full address through @Url.
 * All but loginLog are suspend functions returning the parsed body; loginLog returns a Call that
 * the caller must enqueue or execute itself.
 */
package cn.evdelin.main.net

import cn.evdelin.main.bean.BaseResponse
import cn.evdelin.main.bean.CallNumBean
import cn.evdelin.main.bean.CallNumRequest
import cn.evdelin.main.bean.OrganizationResponse
import cn.evdelin.main.bean.UpdateBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface HomeApi {

    @GET
    suspend fun queryUpdate(
        @Url url: String,
        @Query("platform") platform: String,
        @Query("versionCode") versionCode: String,
        @Query("channel") channel: String
    ): BaseResponse<UpdateBean>

    /** The phone's address as the backend sees it. */
    @GET
    suspend fun requestIp(@Url url: String): BaseResponse<String>

    /**
     * MainModel.requestToken posts an empty map here and looks only at the answer code.
     */
    @POST
    suspend fun checkToken(@Url url: String, @Body body: Map<String, String>): BaseResponse<Boolean>

    @POST
    suspend fun callHint(@Url url: String, @Body body: CallNumRequest): BaseResponse<CallNumBean>

    @GET
    suspend fun organization(@Url url: String): OrganizationResponse

    @POST
    fun loginLog(@Url url: String, @Body body: Map<String, String?>): Call<BaseResponse<Any>>
}
