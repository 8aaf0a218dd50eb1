/*
 * Runnable that calls one of three static UploadManager steps, picked by mode; the three constants
 * cover modes 0, 1 and 2 and hold no other state.
 */
package app.upload.tasks;

import cn.evdelin.service.log.upload.UploadManager;

public final class UploadTask implements Runnable {

    /**
     * Each instance holds only a final mode, so these shared constants can be reused instead of
     * allocating new tasks.
     */
    public static final UploadTask PRIMARY_TASK = new UploadTask(0);
    public static final UploadTask SECONDARY_TASK = new UploadTask(1);
    public static final UploadTask TERTIARY_TASK = new UploadTask(2);
    public final int mode;

    public UploadTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Modes 0 to 2 each call their UploadManager step; any other value does nothing.
        switch (mode) {
            case 0:
                UploadManager.runPrimaryTask();
                break;
            case 1:
                UploadManager.runSecondaryTask();
                break;
            case 2:
                UploadManager.runTertiaryTask();
                break;
        }
    }
}
