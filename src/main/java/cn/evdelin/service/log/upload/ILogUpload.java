package cn.evdelin.service.log.upload;

import java.io.File;

/**
 * A way of sending a zipped log file to the server.
 */
public interface ILogUpload {

    /**
     * @param uploadUrl base URL of the log server, or null for the configured one
     * @param retry     true on the second try
     */
    void upload(String uploadUrl, boolean retry, File file, OnUploadFinishedListener onUploadFinishedListener);

    interface OnUploadFinishedListener {
        void onSuccess();

        void onError(String error);
    }
}
