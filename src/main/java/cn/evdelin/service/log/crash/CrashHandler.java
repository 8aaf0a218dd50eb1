/*
 * Installs itself once as the JVM default handler for uncaught exceptions and keeps the handler it
 * replaced. On a crash it first writes through the saver given to init, then passes the exception
 * on, so the earlier handler's crash handling still runs.
 */
package cn.evdelin.service.log.crash;

import cn.evdelin.service.log.save.ISave;

/**
 * Writes an uncaught exception through the saver, then hands it on to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private ISave mSaver;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(ISave saver) {
        mSaver = saver;
        // Stops a second init from storing this handler as its own predecessor, which would make
        // uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mSaver != null) {
            mSaver.writeCrash(thread, ex, "CrashHandler", "uncaught exception: " + ex);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
