/*
 * Appends the exception message to the caller's builder, which keeps it, then passes the builder's
 * full text to b.b.
 */
package app.util.error;

import com.huawei.secure.android.common.encrypt.utils.b;

public final class ExceptionLogUtil {

    public static void logException(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        b.b(tag, sb.toString());
    }
}
