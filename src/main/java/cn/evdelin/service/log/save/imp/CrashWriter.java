package cn.evdelin.service.log.save.imp;

import android.content.Context;
import android.util.Log;

import cn.evdelin.service.log.save.BaseSaver;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The saver of the SDK's logs: log lines through BaseSaver, and the stack trace of an uncaught
 * exception, written at once into a crash file of today's folder.
 */
public class CrashWriter extends BaseSaver {

    private static final String TAG = "CrashWriter";

    public CrashWriter(Context context) {
        super(context);
    }

    @Override
    public void writeCrash(Thread thread, Throwable ex, String tag, String content) {
        File file = new File(todayDir(), "crash_" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(HH_mm_ss_SS.format(System.currentTimeMillis()) + tag + ": " + content
                    + " (thread " + thread.getName() + ")");
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e(TAG, "writeCrash failed", e);
        }
    }
}
