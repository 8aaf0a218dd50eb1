package cn.evdelin.service.log.save.imp;

import cn.evdelin.service.log.save.ISave;

/**
 * The file log: every line goes to the saver set by LogReport.init.
 */
public class LogWriter {

    private static final LogWriter INSTANCE = new LogWriter();

    private ISave mSaver;

    public static LogWriter getInstance() {
        return INSTANCE;
    }

    public void init(ISave saver) {
        mSaver = saver;
    }

    public static void writeLog(String tag, String msg) {
        if (INSTANCE.mSaver != null) {
            INSTANCE.mSaver.writeLog(tag, msg);
        }
    }
}
