/*
 * Each log call becomes a "tag_content" string, which goes to an optional listener and is also
 * written to Android logcat at the matching level. setListener installs the listener. Until then,
 * entries reach only logcat. The listener's onLog receives the text plus two flags. The second
 * flag is true only for debugOnlyUploadFromUrl, and the first is false for every call here.
 */
package cn.evdelin.service;

import androidx.annotation.Nullable;

import cn.evdelin.service.manager.IOnLogInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DefaultLoggerDelegate implements Logger.LoggerDelegate {

    /**
     * One listener at a time; each setListener call replaces the previous one.
     */
    private IOnLogInterface mListener;

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" using the default locale and time zone,
     * returning "" if formatting yields null.
     */
    private String getLogTime() {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        String dateTime = formatter.format(time);
        return dateTime == null ? "" : dateTime;
    }

    private void saveLog(String logInfo, boolean bError) {
        if (mListener != null) {
            mListener.onLog(logInfo, false, false);
        }
    }

    private void saveLogOnlyUploadFromUrl(String logInfo) {
        if (mListener != null) {
            mListener.onLog(logInfo, false, true);
        }
    }

    @Override
    public void debug(String TAG, String content) {
        // A null tag becomes empty, so tag null with content "x" gives "_x".
        String logInfo = (TAG == null ? "" : TAG).concat("_").concat(content);
        saveLog(logInfo, false);
        android.util.Log.d(TAG, content);
    }

    @Override
    public void debugOnlyUploadFromUrl(@Nullable String TAG, @Nullable String content) {
        // A null tag or content counts as empty.
        String logInfo = (TAG == null ? "" : TAG).concat("_").concat(content == null ? "" : content);
        // Unlike debug, this writes to logcat at info level.
        saveLogOnlyUploadFromUrl(logInfo);
        android.util.Log.i(TAG, content == null ? "" : content);
    }

    @Override
    public void error(String TAG, String content) {
        String logInfo = TAG.concat("_").concat(content);
        saveLog(logInfo, true);
        android.util.Log.e(TAG, content);
    }

    @Override
    public void info(String TAG, String content) {
        String logInfo = TAG.concat("_").concat(content);
        saveLog(logInfo, false);
        android.util.Log.i(TAG, content);
    }

    @Override
    public void setListener(IOnLogInterface listener) {
        mListener = listener;
    }

    @Override
    public void error(String TAG, String content, Throwable throwable) {
        // With no throwable or no message, the fixed text is appended instead, giving for example
        // "Sip_fail,exception = null".
        String exception = "exception = null";
        if (throwable != null && throwable.getMessage() != null) {
            exception = throwable.getMessage();
        }
        // For example, tag "Sip", content "fail" and a throwable with message "timeout" give
        // "Sip_fail,timeout".
        String logInfo = TAG.concat("_").concat(content).concat(",").concat(exception);
        saveLog(logInfo, true);
        // The throwable goes to logcat so its stack trace appears there, while the listener gets
        // only the message text.
        android.util.Log.e(TAG, content, throwable);
    }
}
