// Stand-in for Umeng's UPushRegisterCallback (stubs/, not the real library).
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
