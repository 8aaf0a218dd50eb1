/*
 * Uploads a log file as a multipart form field named "file" with a blocking Retrofit call and
 * reports the result to the given listener. Success needs three checks to pass in turn: an HTTP
 * success status, a non-null parsed body, and a body code equal to "0". Each failed check calls
 * onError with its own message and returns, so at most one callback fires per call.
 */
package cn.evdelin.service.log.upload.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.evdelin.service.log.upload.BaseUpload;
import cn.evdelin.service.log.upload.ILogUpload;
import cn.evdelin.service.log.upload.retrofit.BaseModel;
import cn.evdelin.service.log.upload.retrofit.HomeApi;
import cn.evdelin.service.log.upload.retrofit.HttpConstant;
import cn.evdelin.service.log.upload.retrofit.RetrofitUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class HttpReporter extends BaseUpload {
    public HttpReporter(Context context) {
        super(context);
    }

    @Override
    public void upload(String uploadUrl, boolean retry, File file, ILogUpload.OnUploadFinishedListener onUploadFinishedListener) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            String url = HttpConstant.INSTANCE.fetchRequestUrl(uploadUrl, retry);
            Log.d("BaseModel2", "sendReport: url=" + url);
            // Synchronous call
            Response<BaseModel> execute = RetrofitUtils.Companion.getInstance().getApi(HomeApi.class).uploadLog(url, body).execute();
            // A non-2xx status fails here, before the body is read.
            if (!execute.isSuccessful()) {
                onUploadFinishedListener.onError("!execute.isSuccessful()");
                return;
            }
            BaseModel body1 = execute.body();

            if (body1 == null) {
                onUploadFinishedListener.onError("body == null");
                return;
            }
            String code = body1.getCode();
            // TextUtils.equals treats a null code as unequal to "0", so a missing code fails too;
            // for example, code "1" reports "Http send fail,code=1".
            if (!TextUtils.equals(code, "0")) {
                onUploadFinishedListener.onError("Http send fail,code=" + code);
                return;
            }
            onUploadFinishedListener.onSuccess();
        } catch (IOException e) {
            onUploadFinishedListener.onError("Http send fail" + "!!!!!!");
            e.printStackTrace();
        }
    }

}
