/*
 * SIP service settings are stored in one private SharedPreferences file named "sipservice_prefs",
 * reached through a lazily created singleton. SipContext.context must already be set when
 * getInstance first runs, because the constructor reads it. Every write uses apply, which updates
 * the in-memory copy at once and writes to disk in the background, so a later read through this
 * instance sees the new value. Codec priorities are stored as a Gson JSON list. Two device-id
 * getters create and save a value on their first read.
 */
package cn.evdelin.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evdelin.service.log.util.FileUtilsK;
import cn.evdelin.service.manager.ServiceUtils;
import cn.evdelin.service.manager.SipContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPreferencesHelper {
    private static final String TAG = "SharedPreferencesHelper";

    /**
     * Created once by getInstance and held in a static field for as long as the class stays
     * loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static SharedPreferencesHelper INSTANCE;

    /**
     * Keys inside the preferences file. A getter and its setter must use the same string, and
     * renaming one leaves values saved under the old name unread.
     */
    private final String PREFS_KEY_CODEC_PRIORITIES = "priorities_codec";
    private final String PREFS_KEY_DND = "dnd_pref";
    private final String PREFS_KEY_SEND_LOG = "send_log";
    private final String PREFS_KEY_UPDATE_CODEC = "update_codec";
    private final String PREFS_KEY_UMENG_OK = "umeng_ok";
    private final String PREFS_KEY_DEVICE_ID_STORE = "device_id_store";
    private final String PREFS_KEY_UPDATE_TRANSPORT_TYPE = "update_transport_type";
    private final String PREFS_KEY_UPDATE_STUN_IP = "update_stun_ip";
    private final String PREFS_KEY_UPDATE_ICE_IP = "update_ice_ip";
    private final String PREFS_KEY_OPEN_STUN = "open_stun";
    private final String PREFS_KEY_OPEN_ICE = "open_ice";
    private final String PREFS_KEY_USER_OPEN_TCP = "user_open_tcp";
    private final String PREFS_KEY_UPDATE_AGENTLIST = "update_agentlist";
    private final String PREFS_KEY_LOG_UPLOAD = "log_upload";
    private final String PREFS_KEY_USER_AGENT = "user_agent";
    private final String PREFS_KEY_DEVICE_ID = "device_id";

    /**
     * These are separate entries from the PREFS_KEY_UPDATE_* ones, so fetchUserTransportType and
     * getTransportType, for example, read two independent values.
     */
    private final String PREFS_NET_COST_TIME = "cost_time";
    private final String PREFS_PHONE_IP = "phone_ip";
    private final String PREFS_USER_CODEC = "user_codec";
    private final String PREFS_USER_TRANSPORT_TYPE = "user_transport_type";
    private final String PREFS_USER_ICE = "user_user_ice";

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static SharedPreferencesHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SharedPreferencesHelper();
                }
            }
        }
        return INSTANCE;
    }

    private final SharedPreferences sharedPreferences;
    private final Gson gson;

    private SharedPreferencesHelper() {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.sharedPreferences = SipContext.context.getSharedPreferences("sipservice_prefs", Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    public void saveCodecPriorities(ArrayList<CodecPriority> codecPriorities) {
        sharedPreferences.edit().putString(PREFS_KEY_CODEC_PRIORITIES, gson.toJson(codecPriorities)).apply();
    }

    /**
     * Returns null when nothing was ever saved. A saved empty list was written as "[]", which is
     * not empty text, so it comes back as an empty list rather than null.
     */
    public ArrayList<CodecPriority> getCodecPriorities() {
        String json = sharedPreferences.getString(PREFS_KEY_CODEC_PRIORITIES, "");
        if (json.isEmpty()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the element type, so Gson builds CodecPriority
        // objects instead of generic maps.
        Type type = new TypeToken<ArrayList<CodecPriority>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void setDoNotDisturb(boolean isEnabled) {
        sharedPreferences.edit().putBoolean(PREFS_KEY_DND, isEnabled).apply();
    }

    /**
     * On the first call with nothing stored, the value comes from ServiceUtils.getDeviceId() and
     * is saved. Later calls return the saved copy even if that source would now give something
     * else. If the source yields an empty string, that empty value is saved and the next call asks
     * the source again.
     */
    public String fetchDeviceIdStore() {
        String deviceIdOnDisk = sharedPreferences.getString(PREFS_KEY_DEVICE_ID_STORE, "");
        if (!TextUtils.isEmpty(deviceIdOnDisk)) {
            return deviceIdOnDisk;
        }
        String defaultDeviceId = ServiceUtils.getDeviceId();
        sharedPreferences.edit().putString(PREFS_KEY_DEVICE_ID_STORE, defaultDeviceId).apply();
        return defaultDeviceId;
    }

    /**
     * Returns 0 when never saved. setNetCostTime rejects negatives, so a value stored through it
     * is never below 0.
     */
    public long fetchNetCostTime() {
        return sharedPreferences.getLong(PREFS_NET_COST_TIME, 0);
    }

    /**
     * Defaults differ across getters: some return null, others "", false or -1. Callers must
     * handle the null case for getters that default to null.
     */
    public String fetchPhoneIp() {
        return sharedPreferences.getString(PREFS_PHONE_IP, null);
    }

    public String fetchUserCodec() {
        return sharedPreferences.getString(PREFS_USER_CODEC, "");
    }

    /**
     * -1 signals that no ICE choice has been saved.
     */
    public int fetchUserICE() {
        return sharedPreferences.getInt(PREFS_USER_ICE, -1);
    }

    public String fetchUserTransportType() {
        return sharedPreferences.getString(PREFS_USER_TRANSPORT_TYPE, "");
    }

    /**
     * Returns null until setAddressUpdate has stored a value.
     */
    public String getAddressUpdate() {
        return sharedPreferences.getString(PREFS_KEY_UPDATE_AGENTLIST, null);
    }

    public String getICEStunService() {
        return sharedPreferences.getString(PREFS_KEY_UPDATE_ICE_IP, null);
    }

    public boolean getIceEnable() {
        return sharedPreferences.getBoolean(PREFS_KEY_OPEN_ICE, false);
    }

    public boolean getLogUpload() {
        return sharedPreferences.getBoolean(PREFS_KEY_LOG_UPLOAD, false);
    }

    public boolean getSendLog() {
        return sharedPreferences.getBoolean(PREFS_KEY_SEND_LOG, false);
    }

    public boolean getStunEnable() {
        return sharedPreferences.getBoolean(PREFS_KEY_OPEN_STUN, false);
    }

    public String getStunService() {
        return sharedPreferences.getString(PREFS_KEY_UPDATE_STUN_IP, null);
    }

    public String getTransportType() {
        return sharedPreferences.getString(PREFS_KEY_UPDATE_TRANSPORT_TYPE, null);
    }

    /**
     * Follows the same fill-on-first-read pattern as fetchDeviceIdStore, but under the "device_id"
     * key and from FileUtilsK's user-agent UUID. A stored null or empty string both trigger a new
     * value, which is then saved.
     */
    public String getUUIDDeviceId() {
        String deviceIdOnDisk = sharedPreferences.getString(PREFS_KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceIdOnDisk)) {
            String uuid = FileUtilsK.INSTANCE.fetchUserAgentUUID();
            sharedPreferences.edit().putString(PREFS_KEY_DEVICE_ID, uuid).apply();
            return uuid;
        }
        return deviceIdOnDisk;
    }

    public boolean getUmengOk() {
        return sharedPreferences.getBoolean(PREFS_KEY_UMENG_OK, false);
    }

    public String getUpdateCodeC() {
        return sharedPreferences.getString(PREFS_KEY_UPDATE_CODEC, null);
    }

    public String getUserAgent() {
        return sharedPreferences.getString(PREFS_KEY_USER_AGENT, null);
    }

    public boolean getUserTcp() {
        return sharedPreferences.getBoolean(PREFS_KEY_USER_OPEN_TCP, false);
    }

    /**
     * Passing null here removes the entry, and fetchPhoneIp then returns its null default.
     */
    public void savePhoneIp(String ip) {
        sharedPreferences.edit().putString(PREFS_PHONE_IP, ip).apply();
    }

    public void saveUserCodec(String userCodec) {
        sharedPreferences.edit().putString(PREFS_USER_CODEC, userCodec).apply();
    }

    public void saveUserICE(int userICE) {
        sharedPreferences.edit().putInt(PREFS_USER_ICE, userICE).apply();
    }

    public void saveUserTransportType(String userTransportType) {
        sharedPreferences.edit().putString(PREFS_USER_TRANSPORT_TYPE, userTransportType).apply();
    }

    public void setAddressUpdate(String addressUpdate) {
        sharedPreferences.edit().putString(PREFS_KEY_UPDATE_AGENTLIST, addressUpdate).apply();
    }

    public void setICEStunService(String iceStunService) {
        sharedPreferences.edit().putString(PREFS_KEY_UPDATE_ICE_IP, iceStunService).apply();
    }

    public void setIceEnable(boolean isIceEnable) {
        sharedPreferences.edit().putBoolean(PREFS_KEY_OPEN_ICE, isIceEnable).apply();
    }

    public void setLogUpload(boolean isLogUpload) {
        sharedPreferences.edit().putBoolean(PREFS_KEY_LOG_UPLOAD, isLogUpload).apply();
    }

    /**
     * Negative values are ignored and the earlier value stays; for example, a saved 120 survives a
     * call with -5.
     */
    public void setNetCostTime(long netCostTime) {
        if (netCostTime < 0) {
            return;
        }
        sharedPreferences.edit().putLong(PREFS_NET_COST_TIME, netCostTime).apply();
    }

    public void setSendLog(boolean isSendLog) {
        sharedPreferences.edit().putBoolean(PREFS_KEY_SEND_LOG, isSendLog).apply();
    }

    public void setStunEnable(boolean isStunEnable) {
        sharedPreferences.edit().putBoolean(PREFS_KEY_OPEN_STUN, isStunEnable).apply();
    }

    /**
     * The STUN and ICE server strings are kept under separate keys, so setting one leaves the
     * other unchanged.
     */
    public void setStunService(String stunService) {
        sharedPreferences.edit().putString(PREFS_KEY_UPDATE_STUN_IP, stunService).apply();
    }

    public void setTransportType(String transportType) {
        sharedPreferences.edit().putString(PREFS_KEY_UPDATE_TRANSPORT_TYPE, transportType).apply();
    }

    public void setUmengOk(boolean isUmengOk) {
        sharedPreferences.edit().putBoolean(PREFS_KEY_UMENG_OK, isUmengOk).apply();
    }

    public void setUpdateCodeC(String codeC) {
        sharedPreferences.edit().putString(PREFS_KEY_UPDATE_CODEC, codeC).apply();
    }

    public void setUserAgent(String userAgent) {
        sharedPreferences.edit().putString(PREFS_KEY_USER_AGENT, userAgent).apply();
    }

    public void setUserTcp(boolean userTcp) {
        sharedPreferences.edit().putBoolean(PREFS_KEY_USER_OPEN_TCP, userTcp).apply();
    }
}
