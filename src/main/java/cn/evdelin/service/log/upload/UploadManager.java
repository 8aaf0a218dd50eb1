package cn.evdelin.service.log.upload;

import android.util.Log;

import app.upload.tasks.UploadTask;

import cn.evdelin.service.log.LogReport;
import cn.evdelin.service.manager.SipContext;
import cn.evdelin.service.manager.bean.RealUploadLogEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uploads the log folder: zips it, sends it through LogReport's upload, tries once more on the
 * retry URL when that fails, and posts the result as RealUploadLogEvent (1 sent, 0 failed). The
 * three steps run in turn on a thread of their own, through app/upload/tasks/UploadTask.
 */
public class UploadManager {

    private static final String TAG = "UploadManager";
    private static final UploadManager INSTANCE = new UploadManager();

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> new Thread(r, "log_upload"));

    private String mDeviceId;
    private String mPhone;
    private String mUser;
    private String mUploadUrl;
    private boolean mRetry;
    private File mZipFile;
    private boolean mSent;

    public static UploadManager INSTANCE() {
        return INSTANCE;
    }

    /**
     * @param uploadUrl     the log server given by the caller, if any
     * @param tempUploadUrl the log server given by the SIP server's remote setting, if any
     * @param isRetry       whether the first try already goes to the retry URL
     */
    public void onHandleTask(String deviceId, String phone, String user, String uploadUrl, String tempUploadUrl, boolean isRetry) {
        String url = uploadUrl != null ? uploadUrl : tempUploadUrl;
        mWorker.execute(() -> {
            mDeviceId = deviceId;
            mPhone = phone;
            mUser = user;
            mUploadUrl = url;
            mRetry = isRetry;
            mZipFile = null;
            mSent = false;
        });
        mWorker.execute(UploadTask.PRIMARY_TASK);
        mWorker.execute(UploadTask.SECONDARY_TASK);
        mWorker.execute(UploadTask.TERTIARY_TASK);
    }

    /** Step 1: zip the log folder. */
    public static void runPrimaryTask() {
        File root = new File(LogReport.Companion.getINSTANCE().getRoot());
        File zip = new File(SipContext.context.getCacheDir(),
                INSTANCE.mDeviceId + "_" + INSTANCE.mPhone + "_" + INSTANCE.mUser + "_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            zipInto(out, root, root.getName());
            INSTANCE.mZipFile = zip;
        } catch (IOException e) {
            Log.e(TAG, "runPrimaryTask: zip failed", e);
        }
    }

    private static void zipInto(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File child : children) {
                zipInto(out, child, name + "/" + child.getName());
            }
        } else if (file.isFile()) {
            out.putNextEntry(new ZipEntry(name));
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            out.closeEntry();
        }
    }

    /** Step 2: the first try. */
    public static void runSecondaryTask() {
        INSTANCE.send(INSTANCE.mRetry, false);
    }

    /** Step 3: the second try, on the retry URL, when the first one failed. */
    public static void runTertiaryTask() {
        if (!INSTANCE.mSent) {
            INSTANCE.send(true, true);
        }
    }

    private void send(boolean retry, boolean last) {
        ILogUpload upload = LogReport.Companion.getINSTANCE().getUpload();
        if (mZipFile == null || upload == null) {
            if (last) {
                post(0);
            }
            return;
        }
        upload.upload(mUploadUrl, retry, mZipFile, new ILogUpload.OnUploadFinishedListener() {
            @Override
            public void onSuccess() {
                mSent = true;
                post(1);
            }

            @Override
            public void onError(String error) {
                Log.w(TAG, "upload failed, retry=" + retry + ": " + error);
                if (last) {
                    post(0);
                }
            }
        });
    }

    private void post(int result) {
        EventBus.getDefault().post(new RealUploadLogEvent(mUploadUrl, result));
    }
}
