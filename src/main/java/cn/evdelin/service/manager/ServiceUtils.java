package cn.evdelin.service.manager;

import android.provider.Settings;
import android.text.TextUtils;

import cn.evdelin.service.SharedPreferencesHelper;
import cn.evdelin.service.log.util.FileUtilsK;
import cn.evdelin.service.log.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServiceUtils {

    /** The device's Android id, or a random id where the system gives none. */
    public static String getDeviceId() {
        String androidId = Settings.Secure.getString(SipContext.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? FileUtilsK.INSTANCE.fetchUserAgentUUID() : androidId;
    }

    public static boolean isConnected() {
        return NetUtil.INSTANCE.isConnected(SipContext.context);
    }

    /**
     * The head of every log row sent to the SIP server, telling whose log it is:
     * time|device|user|phone|server|
     */
    public static String fetchLogUploadPre(String user, String server, String phone) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        return time + "|" + SharedPreferencesHelper.getInstance().fetchDeviceIdStore() + "|" + user + "|" + phone
                + "|" + server + "|";
    }
}
