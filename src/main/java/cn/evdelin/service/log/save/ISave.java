package cn.evdelin.service.log.save;

/**
 * Where the log files go.
 */
public interface ISave {
    /** The folder that holds the log folders. */
    String getPath();

    void writeLog(String tag, String content);

    void writeCrash(Thread thread, Throwable ex, String tag, String content);
}
