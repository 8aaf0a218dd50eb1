/*
 * Logs the message with index appended, at info level, under tag.
 */
package app.log;

import com.huawei.hms.support.log.HMSLog;

public final class HmsLogUtil {

    public static void log(String message, int index, String tag) {
        HMSLog.i(tag, message + index);
    }
}
