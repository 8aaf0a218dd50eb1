/*
 * A Retrofit endpoint posting one multipart file to a per-call URL that replaces the base URL,
 * returning BaseModel.
 */
package cn.evdelin.service.log.upload.retrofit

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface HomeApi{

    @Multipart
    @POST
    fun uploadLog(@Url url: String, @Part file: MultipartBody.Part): Call<BaseModel>

}
