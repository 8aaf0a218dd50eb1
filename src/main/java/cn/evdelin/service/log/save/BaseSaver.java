package cn.evdelin.service.log.save;

import android.content.Context;

import app.vcall.dispatch.DispatchRunnable;

import cn.evdelin.service.log.LogReport;
import cn.evdelin.service.log.util.FileUtilsK;
import cn.evdelin.service.log.util.MediaTools2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes log lines into today's folder under LogReport.root, one after the other on a thread of
 * its own, so the caller never waits for the disk.
 */
public abstract class BaseSaver implements ISave {

    /** The time at the head of every line of the log files. */
    public static final SimpleDateFormat HH_mm_ss_SS = new SimpleDateFormat("HH:mm:ss.SS ", Locale.getDefault());

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> new Thread(r, "log_writer"));

    protected final Context mContext;

    public BaseSaver(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public String getPath() {
        return MediaTools2.INSTANCE.getLogDir(mContext).getAbsolutePath();
    }

    /** Today's log folder, created when missing. */
    protected File todayDir() {
        File dir = new File(LogReport.Companion.getINSTANCE().getRoot(), FileUtilsK.INSTANCE.getYyyy_mm_dd().format(new Date()));
        dir.mkdirs();
        return dir;
    }

    @Override
    public void writeLog(String tag, String content) {
        String line = tag + ": " + content;
        WRITER.execute(new DispatchRunnable(this, line));
    }

    /** Run by app/vcall/dispatch/DispatchRunnable on the writer's thread. */
    public static void saveContent(BaseSaver saver, String content) {
        FileUtilsK.INSTANCE.writeFiles(saver.todayDir(), saver.mContext, content);
    }
}
