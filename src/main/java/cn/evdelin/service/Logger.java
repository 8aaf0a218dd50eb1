package cn.evdelin.service;

import cn.evdelin.service.manager.IOnLogInterface;

/**
 * Static log entry of the SDK. Every line goes to the delegate, which writes it to logcat and hands
 * it to the listener that VCallPhone sets (file log, log DB and SIP MESSAGE upload).
 */
public class Logger {

    public interface LoggerDelegate {
        void debug(String TAG, String content);

        void debugOnlyUploadFromUrl(String TAG, String content);

        void error(String TAG, String content);

        void error(String TAG, String content, Throwable throwable);

        void info(String TAG, String content);

        void setListener(IOnLogInterface listener);
    }

    public static class SingletonHolder {
        public static final Logger instance = new Logger();
    }

    public final LoggerDelegate mDelegate = new DefaultLoggerDelegate();

    public static void debug(String tag, String msg) {
        SingletonHolder.instance.mDelegate.debug(tag, msg);
    }

    /** Goes to the file log only, never to the log DB or the SIP MESSAGE upload. */
    public static void debugOnlyUploadFromUrl(String tag, String msg) {
        SingletonHolder.instance.mDelegate.debugOnlyUploadFromUrl(tag, msg);
    }

    public static void info(String tag, String msg) {
        SingletonHolder.instance.mDelegate.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        SingletonHolder.instance.mDelegate.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        SingletonHolder.instance.mDelegate.error(tag, msg, throwable);
    }
}
